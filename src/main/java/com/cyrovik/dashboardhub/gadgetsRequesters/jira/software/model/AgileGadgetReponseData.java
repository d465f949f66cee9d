/*
 * Carries agile gadget results: sprint maps, issue maps and the name of the sprint field. JAXB
 * binds its fields directly, and ArrayList is registered for the list values.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(java.util.ArrayList.class)
public class AgileGadgetReponseData {

    private List<Map> sprints;

    private List<Map> issues;

    private String sprintField;

    /**
     * Starts with empty mutable lists; sprintField stays null until set.
     */
    public AgileGadgetReponseData() {
        this.sprints = new ArrayList<>();
        this.issues = new ArrayList<>();
    }

    /**
     * Stores the given lists themselves, without copying, and leaves sprintField null.
     */
    public AgileGadgetReponseData(List<Map> sprints, List<Map> issues) {
        this.sprints = sprints;
        this.issues = issues;
    }

    public List<Map> getSprints() {
        return sprints;
    }

    public void setSprints(List<Map> sprints) {
        this.sprints = sprints;
    }

    public List<Map> getIssues() {
        return issues;
    }

    public void setIssues(List<Map> issues) {
        this.issues = issues;
    }

    public String getSprintField() {
        return sprintField;
    }

    public void setSprintField(String sprintField) {
        this.sprintField = sprintField;
    }
}
