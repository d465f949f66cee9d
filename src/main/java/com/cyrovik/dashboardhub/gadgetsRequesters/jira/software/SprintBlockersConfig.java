/*
 * Holds settings for the sprint blockers gadget: everything in the agile gadget config plus an
 * optional filter id and flag field name, read from JSON with unknown properties ignored.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * FIELD access makes XML binding read and write the private fields directly, not through the
 * accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(value = { ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown = true)
class SprintBlockersConfig extends AgileGadgetConfig {
    private Long filterId;
    private String flagField;

    public Long getFilterId() { return filterId; }

    public void setFilterId(Long filterId) { this.filterId = filterId; }

    public String getFlagField() { return flagField; }

    public void setFlagField(String flagField) { this.flagField = flagField; }
}
