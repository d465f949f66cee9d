// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.api.service.accessmode;

public interface AccessModeService {

    boolean isReadOnlyAccessModeEnabled();
}
