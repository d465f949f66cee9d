/*
 * Base configuration holding a single project and queue plus a list of project and queue pairs as
 * raw maps; JAXB binds it by field and Jackson ignores unknown properties.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.apache.commons.collections.map.LinkedMap;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown = true)
public class JSMMultiprojectConfig {
   private String  project;
   private String queue;
   private List<Map> projectsQueues;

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

   public List<Map> getProjectsQueues() {
      return projectsQueues;
   }

   public void setProjectsQueues(List<Map> projectsQueues) {
      this.projectsQueues = projectsQueues;
   }

   public void setProjectQueue(String project, String queue) {
   // Creates the list lazily since it has no default, then appends; the same pair added twice
   // appears twice.
   if (this.getProjectsQueues() == null)
     this.projectsQueues = new LinkedList<>();
    // LinkedMap keeps insertion order, so project always precedes queue when iterated.
    Map projectQueue = new LinkedMap();
           projectQueue.put("project", project);
           projectQueue.put("queue", queue);
           this.projectsQueues.add(projectQueue);
   }

}
