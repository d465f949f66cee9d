/*
 * Configuration bean that adds only a time range to the inherited project and queue selection;
 * JAXB binds it by field and Jackson skips unknown JSON properties.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.util;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreatedVsResolvedConfig extends JSMMultiprojectConfig {
   // Stays null if absent, and JSMDataUtil2.getDate would then throw.
   private TimeRange timeRange;

   public TimeRange getTimeRange() {
      return timeRange;
   }

   public void setTimeRange(TimeRange timeRange) {
      this.timeRange = timeRange;
   }
}
