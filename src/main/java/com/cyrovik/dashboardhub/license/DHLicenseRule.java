/*
 * Contract for a licensing check that reports a verdict and a status bean.
 */
package com.cyrovik.dashboardhub.license;

public interface DHLicenseRule {

    boolean isLicensed();

    LicenseStatusJsonBean getLicenseStatus();
}
