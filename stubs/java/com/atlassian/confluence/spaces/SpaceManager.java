// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.spaces;

import com.atlassian.confluence.user.ConfluenceUser;

public interface SpaceManager {

    Space getSpace(String spaceKey);

    Space getPersonalSpace(ConfluenceUser user);
}
