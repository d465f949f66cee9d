// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.crowd.password.encoder;

import org.mindrot.jbcrypt.BCrypt;

/**
 * Hashes and checks passwords with BCrypt; the salt argument is unused, as BCrypt makes its own.
 */
public class BCryptPasswordEncoder {

    public String encodePassword(String rawPass, Object salt) {
        return BCrypt.hashpw(rawPass, BCrypt.gensalt());
    }

    public boolean isPasswordValid(String encPass, String rawPass, Object salt) {
        if (encPass == null || rawPass == null) {
            return false;
        }
        try {
            return BCrypt.checkpw(rawPass, encPass);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
