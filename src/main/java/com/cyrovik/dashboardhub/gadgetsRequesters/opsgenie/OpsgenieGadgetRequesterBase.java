package com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.OpsgenieConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

/**
 * Subclasses must have init called before any request so that connector is set.
 */
public abstract class OpsgenieGadgetRequesterBase implements GadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(OpsgenieGadgetRequesterBase.class);

    @Inject
    private ConnectorsProvider provider;
    OpsgenieConnector connector;
    @Inject
    private DHObjectMapper mapper;
    protected Map context;

    /**
     * Initializes this gadget requester to request data from the provided datasource
     * and keeps the given context map.
     *
     * @param datasource the datasource to request data from.
     * @param context    a map for storing data.
     */
    @Override
    public void init(DatasourceModel datasource, Map context) {
        // The provider returns null for a datasource that has no Opsgenie connector. That case is
        // rejected here, before context is kept.
        connector = (OpsgenieConnector) provider.getConnector(datasource);
        if (connector == null)
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + this.getClass().getName());
        this.context = context;
    }

    /**
     * checks the status of a response and throws exception
     * if status is not successful.
     *
     * @param response response from the datasource
     * @throws Exception
     */
    protected void checkStatus(ResponseEntity response) throws Exception {
        // Both client (4xx) and server (5xx) errors throw BadRequestToSourceException. Codes below
        // 400 pass.
        if (response.getStatusCode().value() >= 400) {
            throw new BadRequestToSourceException(response);
        }
    }


    /**
     * checks the status of a response and throws exception
     * if status is not successful. Otherwise returns the given
     * response body parsed into the provided class
     *
     * @param response response from the datasource
     * @throws Exception
     */
    protected <T> T checkStatusAndParse(ResponseEntity<String> response, Class<T> clazz) throws Exception {
        checkStatus(response);
        // The body is parsed only after the status check, so error bodies are never mapped into
        // clazz.
        return mapper.readValue(response.getBody(), clazz);
    }

    /**
     * An empty list or a first element other than "true" (case-insensitive) means no users. Later
     * elements are ignored.
     */
    boolean checkGetUsers(List<String> extraParams){
        return extraParams.size() > 0 && Boolean.parseBoolean(extraParams.get(0));
    }

    /**
     * loadAll asks the source for every user in a single call.
     */
    List getUsers() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("loadAll", "true");
        ResponseEntity<List> resp = connector.listUsers(params);
        checkStatus(resp);
        return resp.getBody();
    }
}
