/*
 * Holds the list of Variable entries for the formula gadget, each with its own fields and filter.
 * Jackson binds it from config JSON and ignores unknown keys.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Settings of the formula gadget: its variables.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
class FormulaConfig {

    // Null when the JSON has no variables key; otherwise in the order of the JSON array.
    private List<Variable> variables;

    public List<Variable> getVariables() {
        return variables;
    }

    public void setVariables(List<Variable> variables) {
        this.variables = variables;
    }
}
