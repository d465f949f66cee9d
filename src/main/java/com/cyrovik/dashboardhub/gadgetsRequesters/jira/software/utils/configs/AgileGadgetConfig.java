/*
 * Holds the settings for an agile gadget, bound to its fields for JAXB, with unknown JSON
 * properties ignored. It exposes those settings through four interfaces, so code can read boards,
 * filter settings, sprints and metrics without knowing this class. Boards can come from a list of
 * maps or from a single board id. getAllBoards merges either source into one list of distinct ids.
 * Unset values default to 3 elements, period 0, byTime false and empty lists; board and boards
 * stay null.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgileGadgetConfig implements ConfigWithBoards, ConfigWithGenericFilter, ConfigWithSprints, ConfigWithMetric {

    private String reportingEntityType;
    // Single board, used when no boards list is set
    private Long board;

    // Each entry may carry a "board" key whose value must be a Number. getAllBoards skips entries
    // that have no such key.
    private List<Map> boards;

    private List<String> metric = new ArrayList<>();

    private List<String> sprintFilter = new ArrayList<>();

    private Integer nElements = 3;

    private Integer timePeriod = 0;

    private Boolean byTime = false;

    private List<SprintDef> sprints = new ArrayList<>();

    public String getReportingEntityType() {
        return reportingEntityType;
    }

    public void setReportingEntityType(String reportingEntityType) {
        this.reportingEntityType = reportingEntityType;
    }

    public Long getBoard() {
        return board;
    }

    public void setBoard(Long board) {
        this.board = board;
    }

    @Override
    public List<String> getMetric() {
        return metric;
    }

    public void setMetric(List<String> metric) {
        this.metric = metric;
    }

    @Override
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

    @Override
    public List<SprintDef> getSprints() {
        return sprints;
    }

    public void setSprints(List<SprintDef> sprints) {
        this.sprints = sprints;
    }

    // The boards list takes precedence, and the single board is used only when the list is null or
    // empty. Example: boards [{board:5},{board:5},{project:7}] gives [5]. With no boards and no
    // board, the result is an empty list.
    @Override
    public List<Long> getAllBoards() {
        List<Long> allBoards = new LinkedList<>();
        if (boards != null && !boards.isEmpty()) {
            allBoards.addAll(boards.stream()
                    .filter(projectAndBoard -> projectAndBoard.containsKey("board"))
                    .map(projectAndBoard -> ((Number) projectAndBoard.get("board")).longValue())
                    .collect(Collectors.toList()));
        } else if (board != null) {
            allBoards.add(board);
        }
        // distinct keeps the first occurrence of each id, so the order of the source entries is
        // kept.
        return allBoards.stream().distinct().collect(Collectors.toList());
    }


}
