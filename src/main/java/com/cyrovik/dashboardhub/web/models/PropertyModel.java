/*
 * Pairs a String key with an Object value; the no-argument constructor lets a mapper build it, and
 * the two-argument one sets both fields at once.
 */
package com.cyrovik.dashboardhub.web.models;

/**
 * A stored property: its key and any JSON value.
 */
public class PropertyModel {

    private String key;
    /**
     * Object, so a value of any kind fits; its type is never checked.
     */
    private Object value;

    public PropertyModel() {
    }

    public PropertyModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
