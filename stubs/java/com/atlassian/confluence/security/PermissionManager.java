// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.security;

import com.atlassian.user.User;

public interface PermissionManager {

    Object TARGET_APPLICATION = "application";
    Object TARGET_SYSTEM = "system";

    boolean hasPermission(User user, Permission permission, Object target);
}
