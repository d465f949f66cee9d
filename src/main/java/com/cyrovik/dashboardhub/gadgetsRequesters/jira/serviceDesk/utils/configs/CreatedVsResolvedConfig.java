/*
 * Binds a created-versus-resolved gadget's settings: one time range on top of the inherited
 * project, queue and JQL filter choices. Unknown JSON keys are ignored, and XML binding reads the
 * fields directly.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.model.TimeRange;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreatedVsResolvedConfig extends JQLFilterConfig {

    /**
     * Null until set, since no default range is supplied here.
     */
    private TimeRange timeRange;

    public CreatedVsResolvedConfig() {
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }
}
