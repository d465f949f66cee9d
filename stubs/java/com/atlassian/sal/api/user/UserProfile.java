// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.sal.api.user;

import java.net.URI;

public interface UserProfile {

    UserKey getUserKey();

    String getUsername();

    URI getProfilePictureUri();
}
