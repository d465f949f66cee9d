// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.security;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.user.User;

import java.util.List;

public interface SpacePermissionManager {

    boolean hasAllPermissions(List<String> permissionTypes, Space space, User user);
}
