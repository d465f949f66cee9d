// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.upm.api.license.entity;

public enum LicenseType {
    COMMERCIAL,
    ACADEMIC,
    COMMUNITY,
    OPEN_SOURCE,
    DEVELOPER,
    TESTING
}
