/*
 * Adds service desk lookups to the Jira requester base. The list of all service desks is fetched
 * once per instance and reused for lookups by project id. Queues are fetched from the connector,
 * and a service desk id is resolved from the project when none is given.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.JiraBaseGadgetRequester;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public abstract class JSMBaseGadgetRequester extends JiraBaseGadgetRequester {

    /**
     * Null until the first getServiceDesks call, then reused for the life of the instance.
     */
    private List<Map> serviceDesks;

    /**
     * The lock ensures that concurrent first calls fetch the list only once. Callers get an
     * unmodifiable view, so they cannot alter the cache.
     */
    protected List<Map> getServiceDesks() {
        synchronized (this) {
            if (serviceDesks == null) {
                serviceDesks = this.jiraConnector.getAllServiceDesks(Collections.emptyMap());
            }
        }
        return Collections.unmodifiableList(serviceDesks);
    }

    /**
     * Returns null when no service desk has this projectId. equals is called on projectId, so it
     * must not be null.
     */
    protected Map getServiceDeskByProjectId(String projectId) {
        List<Map> serviceDesks = getServiceDesks();
        return serviceDesks.stream().filter(sd -> projectId.equals(sd.get("projectId"))).findAny().orElse(null);
    }

    protected String getServiceDeskIdBy(String projectId) {
        Map serviceDesk = getServiceDeskByProjectId(projectId);
        return serviceDesk != null ? (String) serviceDesk.get("id"): null;

    }

    /**
     * A serviceDeskId of null or "0" is replaced by the id found for the project. checkStatus runs
     * before the response body is read.
     */
    protected Map getQueue(String projectId, String queueId, String serviceDeskId) throws Exception {
        if (serviceDeskId == null || serviceDeskId.equals("0")) {
            serviceDeskId = getServiceDeskIdBy(projectId);
        }
        ResponseEntity<Map> response = this.jiraConnector.getQueue(serviceDeskId, queueId);
        checkStatus(response);
        return response.getBody();
    }

    @Override
    public abstract Object getData(GadgetModel gadget, List<String> extraParams);

}
