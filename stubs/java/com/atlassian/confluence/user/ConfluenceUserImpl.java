// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;

public class ConfluenceUserImpl implements ConfluenceUser {

    private final UserKey key;
    private final String name;
    private final String fullName;

    public ConfluenceUserImpl(UserKey key, String name, String fullName) {
        this.key = key;
        this.name = name;
        this.fullName = fullName;
    }

    @Override
    public UserKey getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }
}
