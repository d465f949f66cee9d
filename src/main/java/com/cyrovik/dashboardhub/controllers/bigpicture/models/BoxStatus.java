/*
 * Describes one box status as a Jackson bean with a category, a sequence and external platform
 * references. Every field is a reference type, so any unset value is null and is omitted from JSON
 * output.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("boxStatus")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxStatus {
    private String dataTypeId;
    private String id;
    /**
     * Nullable Integer; no ordering is enforced here, so code that sorts by it must handle null.
     */
    private Integer sequence;
    private String name;
    /**
     * A nested object, serialized as a child JSON object.
     */
    private BoxStatusCategory statusCategory;
    /**
     * External ids are plain Integers and are neither checked nor looked up in this class.
     */
    private Integer extPlatformId;
    private Integer extTaskType;
    /**
     * Boxed Boolean, so absent, true and false stay distinct when read back.
     */
    private Boolean histogram;

    public String getDataTypeId() {
        return dataTypeId;
    }

    public void setDataTypeId(String dataTypeId) {
        this.dataTypeId = dataTypeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BoxStatusCategory getStatusCategory() {
        return statusCategory;
    }

    public void setStatusCategory(BoxStatusCategory statusCategory) {
        this.statusCategory = statusCategory;
    }

    public Integer getExtPlatformId() {
        return extPlatformId;
    }

    public void setExtPlatformId(Integer extPlatformId) {
        this.extPlatformId = extPlatformId;
    }

    public Integer getExtTaskType() {
        return extTaskType;
    }

    public void setExtTaskType(Integer extTaskType) {
        this.extTaskType = extTaskType;
    }

    public Boolean getHistogram() {
        return histogram;
    }

    public void setHistogram(Boolean histogram) {
        this.histogram = histogram;
    }
}
