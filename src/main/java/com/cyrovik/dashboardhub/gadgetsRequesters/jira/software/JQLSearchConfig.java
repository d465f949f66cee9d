/*
 * Holds a Jira search gadget's settings, bound by field for JAXB and from JSON by Jackson, which
 * ignores unknown properties. It groups the query (jql, filterId), the chosen and calculated
 * fields, the pivot table, the table and chart aggregation, the grouping and view choices, and the
 * datasource. The class has no logic beyond its getters and setters.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown=true)
class JQLSearchConfig {
    // The list fields start as empty lists, and jql and view start as empty strings, so they are
    // non-null when JSON omits them; the remaining object and String fields stay null.
    private List<String> fields = new LinkedList<>();
    private List<CalculatedFieldConfig> calculatedFields  = new LinkedList<>();
    // Stays null unless the JSON or a setter supplies it.
    private PivotTablesConfig pivotTables;
    // Nested list: each entry is itself a list of strings.
    private List<List<String>> aggregations = new LinkedList<>();
    private List<String> chartAggregation = new LinkedList<>();
    private String group;
    private String filterId;
    private String view = "";
    private String chartGroup;
    private String chartBy;
    private String jql = "";
    // Stays null when no datasource is given.
    private DatasourceModel datasource;

    public String getJql() {
        return jql;
    }

    public void setJql(String jql) {
        this.jql = jql;
    }

    // Getters return the stored list itself rather than a copy, so callers that change it also
    // change this config.
    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public List<CalculatedFieldConfig> getCalculatedFields() {
        return calculatedFields;
    }

    public PivotTablesConfig getPivotTables() {
        return pivotTables;
    }

    public void setPivotTables(PivotTablesConfig pivotTables) {
        this.pivotTables = pivotTables;
    }

    public void setCalculatedFields(List<CalculatedFieldConfig> calculatedFields) {
        this.calculatedFields = calculatedFields;
    }

    public List<List<String>> getAggregations() {
        return aggregations;
    }

    public void setAggregations(List<List<String>> aggregations) {
        this.aggregations = aggregations;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getChartGroup() {
        return chartGroup;
    }

    public void setChartGroup(String chartGroup) {
        this.chartGroup = chartGroup;
    }

    public String getChartBy() {
        return chartBy;
    }

    public void setChartBy(String chartBy) {
        this.chartBy = chartBy;
    }

    public List<String> getChartAggregation() {
        return chartAggregation;
    }

    public void setChartAggregation(List<String> chartAggregation) {
        this.chartAggregation = chartAggregation;
    }

    public DatasourceModel getDatasource() {
        return datasource;
    }

    public void setDatasource(DatasourceModel datasource) {
        this.datasource = datasource;
    }
}
