/*
 * Adds a choice between a raw JQL query and a saved filter id to the inherited project and queue
 * selection. The service desk gadget configs in this package build on it.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(ArrayList.class)
@JsonIgnoreProperties(ignoreUnknown = true)
public class JQLFilterConfig extends JSMMultiprojectConfig {

    /**
     * A Boolean rather than a boolean, so it stays null when the key is absent, and readers must
     * handle that third state.
     */
    private Boolean useJQL;
    private String jql;
    /**
     * Read together with jql and useJQL; nothing here checks that the value matching useJQL is
     * present.
     */
    private String filterId;


    public JQLFilterConfig() {
    }

    public Boolean getUseJQL() {
        return useJQL;
    }

    public void setUseJQL(Boolean useJQL) {
        this.useJQL = useJQL;
    }

    public String getJql() {
        return jql;
    }

    public void setJql(String jql) {
        this.jql = jql;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }
}
