/*
 * Shared base for status-page gadget requesters: init resolves the connector for the datasource
 * and stores the request context. Subclasses fetch through statusPageConnector and pass each
 * response to checkStatusAndParse, which maps error statuses to BadRequestToSourceException and
 * otherwise parses the JSON body. init must run before any fetch, since the connector field is set
 * only there.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.statusPage;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.StatusPageConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class StatusPageGadgetRequesterBase implements GadgetRequester {

    private static final Logger log = LoggerFactory.getLogger(StatusPageGadgetRequesterBase.class);

    @Inject
    private ConnectorsProvider provider;

    /**
     * Package-private so subclasses in this package call the connector directly.
     */
    StatusPageConnector statusPageConnector;

    protected Map context;
    @Inject
    private DHObjectMapper mapper;

    @Override
    public void init(DatasourceModel datasource, Map context) {
        // A connector of another type fails the cast with ClassCastException; a null one is
        // rejected just below.
        this.statusPageConnector = (StatusPageConnector) this.provider.getConnector(datasource);
        if (this.statusPageConnector == null) {
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + this.getClass().getName());
        }
        this.context = context;
    }

    protected <T> T checkStatusAndParse(ResponseEntity<String> response, Class<T> clazz) throws Exception {
        // Any 4xx or 5xx status fails the request; lower statuses are parsed as a body.
        if (response.getStatusCode().value() >= 400) {
            throw new BadRequestToSourceException(response);
        }

        return mapper.readValue(response.getBody(), clazz);
    }

    Map getPage(String pageId) throws Exception {
    	ResponseEntity<String> resp = statusPageConnector.getPage(pageId);
        
    	// Page info is parsed as a raw JSON object map.
    	return checkStatusAndParse(resp, Map.class);
    }
}
