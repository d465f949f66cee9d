/*
 * Contract for resolving URLs of the app's bundled web resources, either individually or by a
 * string name.
 */
package com.cyrovik.dashboardhub.config;

public interface DHStaticResources {
    public String getAppUrlBase();

    public String getAppIndexJs();

    public String getAppMainJs();

    public String getDevJs();

    public String getResource(String resourceName);
}
