/*
 * Holds one box field definition as a Jackson bean: each private field is exposed through a plain
 * getter and setter pair, and null values are left out when the bean is written as JSON.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("boxField")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxField {
    private Integer boxFieldDefinitionId;
    private String boxFieldLabel;
    /**
     * Kept as a string, unlike the integer definition id above.
     */
    private String dataTypeId;
    /**
     * Boxed Booleans allow three states: null means unset and is dropped from output rather than
     * written as false.
     */
    private Boolean readOnly;
    private Boolean removable;
    private String source;
    /**
     * Choices for select-type fields; the list is stored and returned by reference, so the caller
     * and this bean share one list.
     */
    private List<BoxFieldSelectOption> selectOptions;

    public Integer getBoxFieldDefinitionId() {
        return boxFieldDefinitionId;
    }

    public void setBoxFieldDefinitionId(Integer boxFieldDefinitionId) {
        this.boxFieldDefinitionId = boxFieldDefinitionId;
    }

    public String getBoxFieldLabel() {
        return boxFieldLabel;
    }

    public void setBoxFieldLabel(String boxFieldLabel) {
        this.boxFieldLabel = boxFieldLabel;
    }

    public String getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(String dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Boolean getRemovable() {
        return removable;
    }

    public void setRemovable(Boolean removable) {
        this.removable = removable;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public List<BoxFieldSelectOption> getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(List<BoxFieldSelectOption> selectOptions) {
        this.selectOptions = selectOptions;
    }
}
