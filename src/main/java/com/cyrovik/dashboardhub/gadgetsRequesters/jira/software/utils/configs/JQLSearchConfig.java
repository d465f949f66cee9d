/*
 * Extends the shared search settings with a JQL query, an optional filter id and a list of
 * calculated field definitions. Columns, views and chart settings come from SearchConfig, which
 * also works out the fields to fetch. Binding is by field, and unknown JSON properties are
 * ignored.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig.SearchConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class JQLSearchConfig extends SearchConfig {

    private List<CalculatedFieldConfig> calculatedFields = new LinkedList<>();
    // Defaults to an empty string, so getJql returns a non-null value even when no query was
    // given.
    private String jql = "";
    // Has no default and stays null unless set.
    private String filterId;

    public List<CalculatedFieldConfig> getCalculatedFields() {
        return calculatedFields;
    }

    public void setCalculatedFields(List<CalculatedFieldConfig> calculatedFields) {
        this.calculatedFields = calculatedFields;
    }

    public String getJql() {
        return jql;
    }

    public void setJql(String jql) {
        this.jql = jql;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }
}
