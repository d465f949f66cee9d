/*
 * Configuration bean adding a project list, an SLA field list and a time range to the inherited
 * selection; JAXB binds by field and Jackson ignores unknown properties.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown = true)
public class SLAAccomplishmentConfig extends JSMMultiprojectConfig {
  private List<String> projects =new LinkedList<>();
   private List<String> slaField =new LinkedList<>();
   private TimeRange timeRange;

   public List<String> getSlaField() {
      return slaField;
   }

   public void setSlaField(List<String> slaField) {
      this.slaField = slaField;
   }

   public TimeRange getTimeRange() {
      return timeRange;
   }

   public void setTimeRange(TimeRange timeRange) {
      this.timeRange = timeRange;
   }

  public List<String> getProjects() {
    // Returns a new list without null entries, so edits to the result do not reach the field; e.g.
    // ["A", null, "B"] becomes ["A", "B"]. A null field stays null.
    return this.projects==null ? null : projects.stream().filter(Objects::nonNull).collect(Collectors.toList());
  }

  public void setProjects(List<String> projects) {
    this.projects = projects;
  }
}
