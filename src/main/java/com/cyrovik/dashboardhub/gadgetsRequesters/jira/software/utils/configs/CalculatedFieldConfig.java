/*
 * Pairs an id with the field keys of one calculated field. It is bound to its fields for JAXB and
 * ignores unknown JSON properties. JQLSearchConfig holds a list of these.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalculatedFieldConfig {

    // Defaults to an empty list, so a config that sets no keys gives an empty list, not null.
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
