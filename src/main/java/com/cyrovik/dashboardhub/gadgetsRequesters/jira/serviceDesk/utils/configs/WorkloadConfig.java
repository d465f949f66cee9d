/*
 * Extends the agent workload settings (SLA field groups and a time range) with one field to group
 * results by. It is bound from XML or JSON the same way as its parent.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkloadConfig extends AgentWorkloadConfig {

    /**
     * Null until set, since no default grouping is supplied here.
     */
    private String groupByField;

    public WorkloadConfig() {
    }

    public String getGroupByField() {
        return groupByField;
    }

    public void setGroupByField(String groupByField) {
        this.groupByField = groupByField;
    }
}
