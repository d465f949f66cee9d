/*
 * Pairs one board map with its sprint maps, stored as given with no key checks; the fields are
 * package-visible and mutable.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import java.util.List;
import java.util.Map;

class BoardsAndSprints {
  Map board;
  List<Map> sprints;

  public BoardsAndSprints(Map board, List<Map> sprints) {
    this.board = board;
    this.sprints = sprints;
  }

  public Map getBoard() {
    return board;
  }

  public void setBoard(Map board) {
    this.board = board;
  }

  public List<Map> getSprints() {
    return sprints;
  }

  public void setSprints(List<Map> sprints) {
    this.sprints = sprints;
  }
}
