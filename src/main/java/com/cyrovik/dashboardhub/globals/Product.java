/*
 * Lists the supported products with a lowercase key for each; fromString resolves a key back to
 * its constant.
 */
package com.cyrovik.dashboardhub.globals;

/**
 * An enumeration of products, each with its string value.
 */
public enum Product {

    BITBUCKET("bitbucket"),
    JIRA("jira"),
    CONFLUENCE("confluence"),
    OPSGENIE("opsgenie"),
    INSIGHT("atlassian_insight"),
    BIGPICTURE("bigpicture"),
    DILBERT("dilbert"),
    CUSTOM_REPORTS("customreports");

    private final String value;

    Product(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    public static Product fromString(String text) {
        for (Product p : Product.values()) {
            // Matching ignores case and uses the key, not the constant name: "JIRA" gives JIRA,
            // "atlassian_insight" gives INSIGHT, but "insight" gives null.
            if (p.value().equalsIgnoreCase(text)) {
                return p;
            }
        }
        return null;
    }
}
