/*
 * Configuration bean extending the inherited project and queue selection with two field-reference
 * lists and a time range, bound by field through JAXB and read by Jackson ignoring unknown
 * properties.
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
public class CustomerSatisfactionConfig extends JSMMultiprojectConfig {
   // Both lists start empty so a payload omitting them yields empty lists, not null; the setters
   // may still replace them with null.
   private List<String> feedbackField =new LinkedList<>();
   private List<String> feedbackDateField =new LinkedList<>();
   // Unlike the lists it has no default, so it is null until set.
   private TimeRange timeRange;

   public TimeRange getTimeRange() {
      return timeRange;
   }

   public void setTimeRange(TimeRange timeRange) {
      this.timeRange = timeRange;
   }

   public List<String> getFeedbackField() {
      return feedbackField;
   }

   public void setFeedbackField(List<String> feedbackField) {
      this.feedbackField = feedbackField;
   }

   public List<String> getFeedbackDateField() {
      return feedbackDateField;
   }

   public void setFeedbackDateField(List<String> feedbackDateField) {
      this.feedbackDateField = feedbackDateField;
   }
}
