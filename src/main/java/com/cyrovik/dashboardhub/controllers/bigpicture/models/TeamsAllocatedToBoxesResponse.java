/*
 * Returns teams with two lookup maps linking boxes and teams: box id to a BoxTeam, and team id to
 * the ids of the boxes it takes part in.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;
import java.util.Map;

@JsonRootName("teamsAllocatedToBoxesResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TeamsAllocatedToBoxesResponse {
    private List<Team> teams;
    /**
     * Values are BoxTeam objects, which declare no properties of their own.
     */
    private Map<String, BoxTeam> boxIdToBoxTeams;
    /**
     * Nothing in this class keeps this map consistent with the box map above; each is set
     * separately.
     */
    private Map<String, List<String>> teamIdToBoxesInvolved;

    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public Map<String, BoxTeam> getBoxIdToBoxTeams() {
        return boxIdToBoxTeams;
    }

    public void setBoxIdToBoxTeams(Map<String, BoxTeam> boxIdToBoxTeams) {
        this.boxIdToBoxTeams = boxIdToBoxTeams;
    }

    public Map<String, List<String>> getTeamIdToBoxesInvolved() {
        return teamIdToBoxesInvolved;
    }

    public void setTeamIdToBoxesInvolved(Map<String, List<String>> teamIdToBoxesInvolved) {
        this.teamIdToBoxesInvolved = teamIdToBoxesInvolved;
    }
}
