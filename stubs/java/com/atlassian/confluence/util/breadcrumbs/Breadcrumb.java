// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.util.breadcrumbs;

public class Breadcrumb {

    private final String title;
    private final String target;

    public Breadcrumb(String title, String target) {
        this.title = title;
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }
}
