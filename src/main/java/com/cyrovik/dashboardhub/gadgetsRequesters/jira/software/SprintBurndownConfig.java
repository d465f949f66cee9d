/*
 * Package-private configuration bean naming one board by id and a list of metric names; JAXB binds
 * it by field and Jackson skips unknown properties.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown = true)
class SprintBurndownConfig {
   private Long board;
   // Defaults to an empty list so an omitted property is not null.
   private List<String> metric = new ArrayList<>();

   public Long getBoard() {
      return board;
   }

   public void setBoard(Long board) {
      this.board = board;
   }

   public List<String> getMetric() {
      return metric;
   }

   public void setMetric(List<String> metric) {
      this.metric = metric;
   }
}
