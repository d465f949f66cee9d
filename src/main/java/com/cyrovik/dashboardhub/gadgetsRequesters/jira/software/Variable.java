/*
 * A package-private bean pairing a formula variable id with the fields to fetch and the filter
 * that selects its issues. Jackson binds it from config JSON and ignores unknown keys.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Filter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A formula variable: its id, the comma-separated fields to fetch and the filter giving its issues.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
class Variable {

    private String id;
    /**
     * One string rather than a list, so callers split it themselves; an empty or null value yields
     * no fields.
     */
    private String field;
    /**
     * Uses the same Filter model type as the other gadget configs in this package.
     */
    private Filter filter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
