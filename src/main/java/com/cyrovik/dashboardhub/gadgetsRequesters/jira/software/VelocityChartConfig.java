/*
 * Configuration bean selecting either one board id or a list of raw board maps, with metric names
 * and the generic filter settings; getAllBoards reconciles the two board sources into distinct
 * ids. JAXB binds it by field and Jackson ignores unknown properties.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso( { ArrayList.class })
@JsonIgnoreProperties(ignoreUnknown = true)
class VelocityChartConfig implements ConfigWithBoards, ConfigWithGenericFilter {
   private Long board;
   private List<Map> boards;
   private List<String> metric = new ArrayList<>();
   private List<String> sprintFilter = new ArrayList<>();
   // Defaults apply when the payload omits them: three elements, period zero, time mode off.
   private Integer nElements = 3;
   private Integer timePeriod = 0;
   private Boolean byTime = false;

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

  public List<String> getSprintFilter() {
    return sprintFilter;
  }

  public void setSprintFilter(List<String> sprintFilter) {
    this.sprintFilter = sprintFilter;
  }

  @Override
  public List<Map> getBoards() {
    return boards;
  }

  public void setBoards(List<Map> boards) {
      this.boards = boards;
  }

  @Override
  public Integer getnElements() {
    return nElements;
  }

  public void setnElements(Integer nElements) {
    this.nElements = nElements;
  }

  @Override
  public Integer getTimePeriod() {
    return timePeriod;
  }

  public void setTimePeriod(Integer timePeriod) {
    this.timePeriod = timePeriod;
  }

  @Override
  public Boolean getByTime() {
    return byTime;
  }

  public void setByTime(Boolean byTime) {
    this.byTime = byTime;
  }

   public List<Long> getAllBoards() {
     List<Long> allBoards = new LinkedList<>();
     // A non-empty boards list wins outright, so the single board is ignored even when no entry
     // carries a board key, which yields an empty result.
     if (boards != null && !boards.isEmpty())
       allBoards.addAll(boards.stream().filter(projectAndBoard -> projectAndBoard.containsKey("board")).map(projectAndBoard -> ((Number) projectAndBoard.get("board")).longValue()).collect(Collectors.toList()));
       else if (board!=null)
         allBoards.add(board);
       return allBoards.stream().distinct().collect(Collectors.toList());
   }
 }
