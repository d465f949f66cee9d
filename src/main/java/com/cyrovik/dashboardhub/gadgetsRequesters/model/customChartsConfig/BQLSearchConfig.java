/*
 * Adds the box filters of a BigPicture search to the settings inherited from SearchConfig. Jackson
 * fills it from config JSON and ignores unknown keys; JAXB binds the fields directly. All fields
 * are left exactly as parsed, and only boxes has a default.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A BigPicture search: the box filters shared by the box and task configs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class BQLSearchConfig extends SearchConfig {

    // Starts as an empty list so a new object returns a non-null list; setBoxes or a JSON null can
    // still make it null. Each box is a raw Map as the JSON gives it.
    private List<Map> boxes = new LinkedList<>();
    // Free text; null and empty are both possible.
    private String searchTerm;
    // The type and status lists have no default and are null when absent.
    private List<String> boxTypes;
    private List<String> boxStatuses;
    // Both dates are kept as text, and parsing them is left to the reader.
    private String minStartDate;
    private String maxEndDate;

    public List<Map> getBoxes() {
        return boxes;
    }

    public void setBoxes(List<Map> boxes) {
        this.boxes = boxes;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public List<String> getBoxTypes() {
        return boxTypes;
    }

    public void setBoxTypes(List<String> boxTypes) {
        this.boxTypes = boxTypes;
    }

    public List<String> getBoxStatuses() {
        return boxStatuses;
    }

    public void setBoxStatuses(List<String> boxStatuses) {
        this.boxStatuses = boxStatuses;
    }

    public String getMinStartDate() {
        return minStartDate;
    }

    public void setMinStartDate(String minStartDate) {
        this.minStartDate = minStartDate;
    }

    public String getMaxEndDate() {
        return maxEndDate;
    }

    public void setMaxEndDate(String maxEndDate) {
        this.maxEndDate = maxEndDate;
    }
}
