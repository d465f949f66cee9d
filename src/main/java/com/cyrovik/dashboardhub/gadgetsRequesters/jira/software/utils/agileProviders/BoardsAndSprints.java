/*
 * Mutable pair of a board's configuration map and the sprints kept for that board. The board-based
 * provider builds one per board, then reads the board's filter id and sprints from it.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders;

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
