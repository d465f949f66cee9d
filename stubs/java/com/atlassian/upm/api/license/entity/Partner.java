// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.upm.api.license.entity;

public class Partner {

    private final String name;

    public Partner(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
