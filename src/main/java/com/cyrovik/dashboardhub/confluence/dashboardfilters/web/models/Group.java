/*
 * Holds one group name, fixed at construction, that JAXB writes as an attribute of the element.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Model class for group
 */
public class Group {
    @XmlAttribute
    private final String name;

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
