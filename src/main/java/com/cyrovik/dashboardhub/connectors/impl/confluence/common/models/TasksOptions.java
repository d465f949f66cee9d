/*
 * Serializable holder for task filter settings (spaces, assignees, creators, status, labels and
 * sort options), exposed through plain getters and setters.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.common.models;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class TasksOptions implements Serializable {

  private List spaces;
  private List assignees;
  private List creators;
  private String status;
  private List labels;
  private String sortColumn;
  /**
   * Kept as a String rather than a boolean; no parsing happens in this class.
   */
  private String reverseSort;

  /**
   * Assignees, creators and labels start as empty fixed-size lists from Arrays.asList, so adding
   * to them throws UnsupportedOperationException until a setter replaces them; sortColumn and
   * reverseSort stay null.
   */
  public TasksOptions(List spaces, String status) {
    this.spaces = spaces;
    this.assignees = Arrays.asList();
    this.creators = Arrays.asList();
    this.status = status;
    this.labels = Arrays.asList();
  }

  public List getSpaces() {
    return spaces;
  }

  public void setSpaces(List spaces) {
    this.spaces = spaces;
  }

  public List getAssignees() {
    return assignees;
  }

  public void setAssignees(List assignees) {
    this.assignees = assignees;
  }

  public List getCreators() {
    return creators;
  }

  public void setCreators(List creators) {
    this.creators = creators;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public List getLabels() {
    return labels;
  }

  public void setLabels(List labels) {
    this.labels = labels;
  }

  public String getSortColumn() {
    return sortColumn;
  }

  public void setSortColumn(String sortColumn) {
    this.sortColumn = sortColumn;
  }

  public String getReverseSort() {
    return reverseSort;
  }

  public void setReverseSort(String reverseSort) {
    this.reverseSort = reverseSort;
  }
}
