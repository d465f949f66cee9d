/*
 * Lists hosting types, each with a lowercase key returned by both value() and getValue().
 */
package com.cyrovik.dashboardhub.globals;

public enum ProductHosting {

    CLOUD("cloud"),
    DATACENTER("datacenter"),
    DIRECT("direct"),
    SELF("self");

    private final String value;

    ProductHosting(String name) {
        this.value = name;
    }

    public String value() {
        return this.value;
    }

    public String getValue() {
        return value;
    }

    public static ProductHosting valueOfType(String name){
        for (ProductHosting e: ProductHosting.values()) {
            // Comparison is case sensitive, so "cloud" gives CLOUD while "Cloud" or null gives
            // null.
            if (e.value.equals(name))
                return e;
        }
        return null;
    }
}
