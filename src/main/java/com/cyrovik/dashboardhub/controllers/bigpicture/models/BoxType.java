/*
 * Holds one box type as Jackson reads it, skipping unknown keys and dropping null members when
 * written.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * A box type; the icon id has the form name@color.
 */
@JsonRootName("boxType")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class BoxType {
    /**
     * Null when absent in the answer, and then omitted when written back.
     */
    private String boxTypeId;
    private String name;
    /**
     * Stored as one string; nothing here splits it into name and color.
     */
    private String iconId;

    public String getBoxTypeId() {
        return boxTypeId;
    }

    public void setBoxTypeId(String boxTypeId) {
        this.boxTypeId = boxTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }
}
