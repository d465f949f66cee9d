// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.upm.api.license.entity;

/**
 * Why a licence is not valid.
 */
public enum LicenseError {
    EXPIRED,
    TYPE_MISMATCH,
    USER_MISMATCH,
    VERSION_MISMATCH
}
