/*
 * Holds the pivot table layout as lists of field names for rows and columns plus one aggregated
 * field. Jackson binds it from config JSON and skips unknown keys; JAXB binds the fields directly,
 * with ArrayList registered for the lists.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Pivot table settings: row fields, column fields (2D only) and the aggregated field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class PivotTablesConfig {

    // No defaults apply, so both row and column lists are null when absent and the reader decides
    // how a missing list is treated.
    private List<String> rowColumns;
    private List<String> columnColumns;
    // A single field name, not a list; null when not configured.
    private String aggregationField;

    public List<String> getRowColumns() {
        return rowColumns;
    }

    public void setRowColumns(List<String> rowColumns) {
        this.rowColumns = rowColumns;
    }

    public List<String> getColumnColumns() {
        return columnColumns;
    }

    public void setColumnColumns(List<String> columnColumns) {
        this.columnColumns = columnColumns;
    }

    public String getAggregationField() {
        return aggregationField;
    }

    public void setAggregationField(String aggregationField) {
        this.aggregationField = aggregationField;
    }
}
