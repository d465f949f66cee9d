/*
 * Describes an issue filter as a type and a value and derives the JQL to run from them.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "filter")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class Filter {

    public static final String FILTER_JIRA = "jiraFilter";
    public static final String FILTER_CUSTOM_JQL = "customJQL";

    private String type;
    private String value;

    private String jql;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Any type other than jiraFilter, null included, returns value as the JQL. For jiraFilter,
     * value must parse as an int: 10042 gives "filter = 10042", while 0 or below returns the
     * stored jql field.
     */
    public String getJql() {
        boolean isJiraFilter = FILTER_JIRA.equals(type);
        if (!isJiraFilter) {
            return value;
        }

        boolean isPredefinedFilter = Integer.parseInt(value) <= 0;
        return isPredefinedFilter ? jql : String.format("filter = %s", value);
    }

    public void setJql(String jql) {
        this.jql = jql;
    }
}
