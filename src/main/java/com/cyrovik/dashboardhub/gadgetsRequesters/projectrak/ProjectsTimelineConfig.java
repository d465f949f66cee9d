/*
 * Adds to the PQL config the ids of the fields that hold each project's start and end dates.
 * ProjectsTimeline appends them to the requested field ids without any name lookup.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.projectrak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

// Configuration for a Projects Timeline gadget
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
class ProjectsTimelineConfig extends ProjectrakPQLConfig {


    /**
     * Compared with the "id" of the connector's fields, not with names or tokens.
     */
    private Integer startDateField;
    private Integer endDateField;

    public Integer getStartDateField() {
        return startDateField;
    }

    public void setStartDateField(Integer startDateField) {
        this.startDateField = startDateField;
    }

    public Integer getEndDateField() {
        return endDateField;
    }

    public void setEndDateField(Integer endDateField) {
        this.endDateField = endDateField;
    }
}
