/*
 * Builds the outgoing box from a RawBox and lets the caller attach status, children and fields
 * afterwards through the three setters. Null members are left out of the JSON, so a box without
 * children has no boxChildren key.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;
import java.util.Map;

/**
 * A box as this plug-in answers it, built from a raw box of the hierarchy.
 */
@JsonRootName("box")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Box {
    private String id;
    private String name;
    private String description;
    private String typeId;
    private String statusId;
    private String startDate;
    private String endDate;
    private Map status;
    private List<Box> boxChildren;
    private Map fields;

    /**
     * Leaves every member null.
     */
    public Box() {
    }

    /**
     * Copies seven scalar values from the raw box. The scalar fields have no setters, so this is
     * their only source, while status, boxChildren and fields stay null here.
     */
    public Box(RawBox box) {
        this.id = box.getBoxId();
        this.name = box.getBoxName();
        this.description = box.getBoxDescription();
        this.typeId = box.getBoxTypeId();
        // The raw box status becomes statusId, while the status map is set separately.
        this.statusId = box.getBoxStatus();
        this.startDate = box.getBoxStartDate();
        this.endDate = box.getBoxEndDate();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getStatusId() {
        return statusId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Map getStatus() {
        return status;
    }

    public void setStatus(Map status) {
        this.status = status;
    }

    public List<Box> getBoxChildren() {
        return boxChildren;
    }

    public void setBoxChildren(List<Box> boxChildren) {
        this.boxChildren = boxChildren;
    }

    public Map getFields() {
        return fields;
    }

    public void setFields(Map fields) {
        this.fields = fields;
    }
}
