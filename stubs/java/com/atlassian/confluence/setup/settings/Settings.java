// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.setup.settings;

public class Settings {

    private String baseUrl;
    private String siteHomePage;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Key of the space whose home page is the site home page, or null. */
    public String getSiteHomePage() {
        return siteHomePage;
    }

    public void setSiteHomePage(String siteHomePage) {
        this.siteHomePage = siteHomePage;
    }
}
