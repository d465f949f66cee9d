/*
 * One entry in a view restriction list, made of an id and a Long added value, both null until set.
 */
package com.cyrovik.dashboardhub.web.models;

public class CanViewJSMRestrictionModel {

    private String id;
    private Long added;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getAdded() {
        return added;
    }

    public void setAdded(Long added) {
        this.added = added;
    }
}
