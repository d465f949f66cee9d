/*
 * Mutable bean of strings describing where the app is hosted and reached: hosting, base URL,
 * context, API and proxy paths, product, and two shared dashboard paths, plus a read-only flag.
 * Every field starts null and is set and read only through its pair of accessors.
 * FrontendConfigModel holds it as its dashboardHub part.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

public class DashboardHub {
    private String hosting;
    private String baseURL;
    private String contextPath;
    private String apiPath;
    private String product;
    private String proxyPath;
    private String internalSharedDashboardPath;
    private String sharedDashboardPath;
    /**
     * When written by Jackson, the key comes from getReadOnly and setReadOnly, so it is readOnly.
     * Unlike the similar flags in FrontendConfigModel and InstanceInfo, no JsonProperty keeps the
     * is prefix.
     */
    private Boolean isReadOnly;

    public String getHosting() {
        return hosting;
    }

    public void setHosting(String hosting) {
        this.hosting = hosting;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProxyPath() {
        return proxyPath;
    }

    public void setProxyPath(String proxyPath) {
        this.proxyPath = proxyPath;
    }

    public String getInternalSharedDashboardPath() {
        return internalSharedDashboardPath;
    }

    public void setInternalSharedDashboardPath(String internalSharedDashboardPath) {
        this.internalSharedDashboardPath = internalSharedDashboardPath;
    }

    public String getSharedDashboardPath() {
        return sharedDashboardPath;
    }

    public void setSharedDashboardPath(String sharedDashboardPath) {
        this.sharedDashboardPath = sharedDashboardPath;
    }

    public Boolean getReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        isReadOnly = readOnly;
    }
}
