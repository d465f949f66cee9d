/*
 * Gadget configuration holding a list of team maps, of which OpsTeam reads only the "id" of the
 * first entry. The list starts empty, and unknown JSON properties are ignored.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
class OpsTeamConfig {
    private List<Map> teams = new ArrayList<>();

    public List<Map> getTeams() {
        return teams;
    }

    public void setTeams(List<Map> teams) {
        this.teams = teams;
    }
}
