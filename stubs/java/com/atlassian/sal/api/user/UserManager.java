// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.sal.api.user;

public interface UserManager {

    UserProfile getUserProfile(UserKey userKey);

    UserProfile getUserProfile(String username);
}
