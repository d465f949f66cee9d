/*
 * Base settings for service desk gadgets: a single project, queue and service desk id, plus a list
 * of per-project entries for gadgets that span several projects. setProjectQueue appends one entry
 * per call and creates the list on first use, so repeated calls build the list up.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.apache.commons.collections.map.LinkedMap;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSMMultiprojectConfig {

    private String project;
    private String queue;
    private String serviceDeskId;
    /**
     * Raw maps, each keyed by project, queue and serviceDeskId when added through setProjectQueue.
     * The field is null until it is set or first appended to.
     */
    private List<Map> projectsQueues;


    public JSMMultiprojectConfig() {
    }


    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getServiceDeskId() {
        return serviceDeskId;
    }

    public void setServiceDeskId(String serviceDeskId) {
        this.serviceDeskId = serviceDeskId;
    }

    public List<Map> getProjectsQueues() {
        return projectsQueues;
    }

    public void setProjectsQueues(List<Map> projectsQueues) {
        this.projectsQueues = projectsQueues;
    }

    /**
     * Appends rather than replaces, so calling twice with the same values adds a duplicate entry.
     * The LinkedMap keeps its keys in insertion order, and null arguments are stored as null
     * values.
     */
    public void setProjectQueue(String project, String queue, String serviceDeskId){
        if (getProjectsQueues() == null) this.projectsQueues = new LinkedList<>();

        Map projectQueue = new LinkedMap();
        projectQueue.put("project", project);
        projectQueue.put("queue", queue);
        projectQueue.put("serviceDeskId", serviceDeskId);

        projectsQueues.add(projectQueue);

    }
}
