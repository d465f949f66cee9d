/*
 * Holds the settings of a PQL search gadget on top of the inherited query text: plain columns,
 * aggregation pairs, an optional group and chart options. It is bound from JSON or XML through its
 * fields, and unknown JSON properties are ignored. PQLSearch.getNeededFields reads all of it to
 * decide which fields to request.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.projectrak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

// Configuration for a PQL Search gadget
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
class PQLSearchConfig extends ProjectrakPQLConfig {

    /**
     * Field names or PQL tokens, matched case-insensitively by getFieldsIds.
     */
    private List<String> fields = new LinkedList<>();

    /**
     * Each inner list is a pair whose entry at index 1 is a field name; read only when group is
     * non-null.
     */
    private List<List<String>> aggregations = new LinkedList<>();
    /**
     * Same pair shape; index 1 is read for every chart view.
     */
    private List<String> chartAggregation = new LinkedList<>();

    private String group;

    /**
     * Defaults to empty so switching on it never meets null; empty matches no chart case.
     */
    private String view = "";
    /**
     * Read only by the multi-series views (multiline, stacked bar, grouped bar, stacked area).
     */
    private String chartGroup;
    private String chartBy;

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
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
}
