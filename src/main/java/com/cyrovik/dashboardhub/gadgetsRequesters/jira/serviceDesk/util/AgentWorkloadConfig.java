/*
 * Configuration bean, bound by field through JAXB and read by Jackson with unknown properties
 * ignored, that adds nested SLA field lists and a time range to the inherited project and queue
 * selection.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentWorkloadConfig extends JSMMultiprojectConfig {
   // Starts as an empty list, so a payload without this property reads as no entries rather than
   // null.
   private List<List<String>> slaFields =new LinkedList<>();
   private TimeRange timeRange;

   public List<List<String>> getSlaFields() {
      return slaFields;
   }

   public void setSlaFields(List<List<String>> slaFields) {
      this.slaFields = slaFields;
   }

   public TimeRange getTimeRange() {
      return timeRange;
   }

   public void setTimeRange(TimeRange timeRange) {
      this.timeRange = timeRange;
   }
}
