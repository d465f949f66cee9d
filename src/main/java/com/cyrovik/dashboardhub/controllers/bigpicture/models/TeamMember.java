/*
 * Joins one resource with the list of memberships it holds.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("teamMember")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TeamMember {
    private TeamMemberResource resource;
    /**
     * A null list is left out of the output, but an empty list is kept, so readers can tell the
     * two apart.
     */
    private List<TeamMemberMembership> memberships;

    public TeamMemberResource getResource() {
        return resource;
    }

    public void setResource(TeamMemberResource resource) {
        this.resource = resource;
    }

    public List<TeamMemberMembership> getMemberships() {
        return memberships;
    }

    public void setMemberships(List<TeamMemberMembership> memberships) {
        this.memberships = memberships;
    }
}
