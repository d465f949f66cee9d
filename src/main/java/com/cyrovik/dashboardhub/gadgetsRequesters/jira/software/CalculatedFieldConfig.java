/*
 * Holds one calculated field's settings, an id plus a list of Jira field keys, bound by field for
 * JAXB and from JSON by Jackson, which skips unknown properties.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown=true)
class CalculatedFieldConfig {
    // Starts as an empty list, so the getter returns null only after a setter call with null.
    private List<String> jiraFieldKeys = new LinkedList<>();
    private String id;

    public List<String> getJiraFieldKeys() {
        return jiraFieldKeys;
    }

    public void setJiraFieldKeys(List<String> jiraFieldKeys) {
        this.jiraFieldKeys = jiraFieldKeys;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
