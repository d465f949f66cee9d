// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.spaces;

import com.atlassian.confluence.pages.Page;

public class Space {

    private String key;
    private Page homePage;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Page getHomePage() {
        return homePage;
    }

    public void setHomePage(Page homePage) {
        this.homePage = homePage;
    }
}
