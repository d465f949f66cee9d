/*
 * Holds the table and chart settings that the JQL and CQL configs share, and works out which
 * fields a search must fetch. getColumnsAndFields starts from columns and fields, adds what the
 * view needs through populateWithFieldsByView, then adds the fields of the grouped aggregations.
 * getChartGroups may fill chartGroups from chartGroup, so reading it can change state. Only
 * columns, fields and aggregations have defaults (empty lists); the rest stay null until set.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.PivotTablesConfig;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class SearchConfig {

    private List<String> columns = new LinkedList<>();

    private List<String> fields = new LinkedList<>();
    /**
     * Each aggregation is a list whose element at index 1 is taken as a field name by
     * getColumnsAndFields.
     */
    private List<List<String>> aggregations = new LinkedList<>();
    /**
     * For chart views, the element at index 1 is read as the aggregated field, so the list needs
     * at least two elements.
     */
    private List<String> chartAggregation;
    private String chartBy;
    private String chartGroup;
    private List<String> chartGroups;
    private Boolean group;
    private Boolean isHorizontal;
    private Boolean isNormalized;
    private Boolean showZeroValues;
    private String view;
    // For pivot tables
    private PivotTablesConfig pivotTables;

    public List<String> getColumns() {
        return columns;
    }

    public void setColumns(List<String> columns) {
        this.columns = columns;
    }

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

    public List<String> getChartAggregation() {
        return chartAggregation;
    }

    public void setChartAggregation(List<String> chartAggregation) {
        this.chartAggregation = chartAggregation;
    }

    public String getChartBy() {
        return chartBy;
    }

    public void setChartBy(String chartBy) {
        this.chartBy = chartBy;
    }

    public String getChartGroup() {
        return chartGroup;
    }

    public void setChartGroup(String chartGroup) {
        this.chartGroup = chartGroup;
    }

    public List<String> getChartGroups() {
        // Falls back to the single chartGroup when no chartGroups are set
        if ((this.chartGroups == null || this.chartGroups.isEmpty()) && (this.chartGroup != null && !this.chartGroup.isEmpty())) {
            // The fallback list is stored, so later calls return the same list. Changing
            // chartGroup afterwards has no effect while this list stays non-empty.
            this.chartGroups = new LinkedList<String>();
            this.chartGroups.add(this.chartGroup);
        }
        return chartGroups;
    }

    public void setChartGroups(List<String> chartGroups) {
        this.chartGroups = chartGroups;
    }

    public Boolean getGroup() {
        return group;
    }

    public void setGroup(Boolean group) {
        this.group = group;
    }

    public Boolean getHorizontal() {
        return isHorizontal;
    }

    public void setHorizontal(Boolean horizontal) {
        isHorizontal = horizontal;
    }

    public Boolean getNormalized() {
        return isNormalized;
    }

    public void setNormalized(Boolean normalized) {
        isNormalized = normalized;
    }

    public Boolean getShowZeroValues() {
        return showZeroValues;
    }

    public void setShowZeroValues(Boolean showZeroValues) {
        this.showZeroValues = showZeroValues;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public PivotTablesConfig getPivotTables() {
        return pivotTables;
    }

    public void setPivotTables(PivotTablesConfig pivotTables) {
        this.pivotTables = pivotTables;
    }

    /**
     * Appends into the given list instead of returning one. A null view, or a view that matches no
     * case, adds nothing.
     */
    void populateWithFieldsByView(String view, List<String> fields) {
        if (view == null) {
            return;
        }
        switch (view) {
            case "multilinechart":
            case "stackedbarchart":
            case "groupedbarchart":
            case "stackedareachart":
            case "multipiechart":
                // Multi-series views need chartGroups or chartGroup to be set, because
                // getChartGroups can return null and addAll takes only a non-null collection.
                fields.addAll(getChartGroups());
                // falls through to add the chartBy and aggregation fields
            case "funnelchart":
            case "tilechart":
            case "linechart":
            case "piechart":
            case "barchart":
            case "areachart":
                String chartBy = getChartBy();
                fields.add(chartBy);
                // Example: chartAggregation ["sum","storyPoints"] adds "storyPoints".
                String chartAggregation = getChartAggregation().get(1);
                fields.add(chartAggregation);
                break;
            case "pivottable":
            case "pivottable2d":
                // Pivot views need pivotTables to be set. They add the row columns, then the
                // aggregation field.
                fields.addAll(getPivotTables().getRowColumns());
                fields.add(getPivotTables().getAggregationField());
                // Tests the stored view, not the parameter. The one caller here passes getView(),
                // so the two agree.
                if ("pivottable2d".equals(getView())) {
                    fields.addAll(getPivotTables().getColumnColumns());
                }
                break;
        }
    }

    /**
     * Duplicates are kept among columns, fields and view fields, and only the aggregation step
     * skips names already present. Example: columns [a], fields [b], barchart with chartBy a,
     * chartAggregation ["count","c"], group true and aggregations [["sum","c"],["sum","d"]] give
     * [a,b,a,c,d].
     */
    public List<String> getColumnsAndFields() {
        List<String> fields = new LinkedList<>();
        fields.addAll(columns);
        fields.addAll(this.getFields());

        populateWithFieldsByView(getView(), fields);

        // group only has to be non-null, so false still adds the aggregation fields. The filter
        // checks the list as it was before this step, so two aggregations on the same new field
        // both add it.
        if (getGroup() != null && getAggregations() != null) {
            fields.addAll(getAggregations().stream()
                    .map(agg -> agg.get(1))
                    .filter(field -> !fields.contains(field))
                    .collect(Collectors.toList()));
        }

        return fields;
    }


}
