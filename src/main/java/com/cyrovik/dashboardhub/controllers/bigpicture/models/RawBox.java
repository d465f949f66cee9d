/*
 * Models a box as received, with identity, status, type, name, dates, archive flag, description,
 * icon, leader and a list of child boxes of the same type. One RawBox can therefore root a whole
 * tree. BoxFlattened takes a RawBox in its constructor and adds parent id, path and depth to make
 * a flat entry.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("rawBox")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RawBox {
    private String boxId;
    /**
     * Status and type are held as string ids, not as BoxStatus objects.
     */
    private String boxStatus;
    private String boxTypeId;
    private String boxName;
    /**
     * Dates stay as raw strings; no parsing or format check happens here.
     */
    private String boxStartDate;
    private String boxEndDate;
    /**
     * Boxed Boolean, so null is distinct from false.
     */
    private Boolean boxArchived;
    private String boxDescription;
    private String boxIcon;
    private String boxLeader;
    /**
     * Recursive: each child may hold its own children, and this class puts no limit on depth. Null
     * means no children list was given, and it is omitted from output.
     */
    private List<RawBox> boxChildren;

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public String getBoxStatus() {
        return boxStatus;
    }

    public void setBoxStatus(String boxStatus) {
        this.boxStatus = boxStatus;
    }

    public String getBoxTypeId() {
        return boxTypeId;
    }

    public void setBoxTypeId(String boxTypeId) {
        this.boxTypeId = boxTypeId;
    }

    public String getBoxName() {
        return boxName;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public String getBoxStartDate() {
        return boxStartDate;
    }

    public void setBoxStartDate(String boxStartDate) {
        this.boxStartDate = boxStartDate;
    }

    public String getBoxEndDate() {
        return boxEndDate;
    }

    public void setBoxEndDate(String boxEndDate) {
        this.boxEndDate = boxEndDate;
    }

    public Boolean getBoxArchived() {
        return boxArchived;
    }

    public void setBoxArchived(Boolean boxArchived) {
        this.boxArchived = boxArchived;
    }

    public String getBoxDescription() {
        return boxDescription;
    }

    public void setBoxDescription(String boxDescription) {
        this.boxDescription = boxDescription;
    }

    public String getBoxIcon() {
        return boxIcon;
    }

    public void setBoxIcon(String boxIcon) {
        this.boxIcon = boxIcon;
    }

    public String getBoxLeader() {
        return boxLeader;
    }

    public void setBoxLeader(String boxLeader) {
        this.boxLeader = boxLeader;
    }

    public List<RawBox> getBoxChildren() {
        return boxChildren;
    }

    public void setBoxChildren(List<RawBox> boxChildren) {
        this.boxChildren = boxChildren;
    }
}
