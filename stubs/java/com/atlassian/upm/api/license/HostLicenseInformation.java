// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.util.Option;

public interface HostLicenseInformation {

    Option<String> hostSen();
}
