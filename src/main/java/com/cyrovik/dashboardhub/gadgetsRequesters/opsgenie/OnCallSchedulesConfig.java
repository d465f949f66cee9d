/*
 * Gadget configuration for on-call schedules: a list of schedule maps, each read for its "id", and
 * an optional time-period map whose "id" selects the interval unit. Unknown JSON properties are
 * ignored, and JAXB binds the fields directly.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
class OnCallSchedulesConfig {

    /**
     * Starts empty, so a config without schedules yields no timelines.
     */
    private List<Map> schedules = new ArrayList<>();
    private Map timePeriod;

    public List<Map> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<Map> schedules) {
        this.schedules = schedules;
    }

    public Map getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(Map timePeriod) {
        this.timePeriod = timePeriod;
    }
}
