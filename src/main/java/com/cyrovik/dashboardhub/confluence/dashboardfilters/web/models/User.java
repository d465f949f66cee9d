/*
 * Holds one user name, fixed at construction, that JAXB writes as an attribute of the element.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Model class for user
 */
public class User {
    @XmlAttribute
    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
