/*
 * Serves as the base for gadget requesters that query an Insight source. init must run before any
 * data call, because it resolves the connector from the datasource and stores the request context
 * for subclasses. checkStatus lets subclasses turn an error response from the source into an
 * exception.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.atlassianInsight;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.AtlassianInsightConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class AtlassianInsightGadgetRequesterBase implements GadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(AtlassianInsightGadgetRequesterBase.class);

    @Inject
    private ConnectorsProvider provider;
    /**
     * Package-private so subclasses in this package, such as IQLSearch, can call the source. It
     * stays null until init succeeds.
     */
    AtlassianInsightConnector connector;
    @Inject
    private DHObjectMapper mapper;
    /**
     * Kept as given by init, with no copy or validation.
     */
    protected Map context;

    @Override
    public void init(DatasourceModel datasource, Map context) {
        // A null connector means the datasource is not an Insight source. The message shows the
        // subclass's class name.
        connector = (AtlassianInsightConnector)provider.getConnector(datasource);
        if (connector == null) {
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + this.getClass().getName());
        }
        this.context = context;
    }
    protected void checkStatus(ResponseEntity<?> response) {
        // Any status of 400 or above throws with the response attached, so a 404 or 500 fails
        // while a 200 or 302 passes.
        if (response.getStatusCode().value() >= 400) {
            throw new BadRequestToSourceException(response);
        }
    }
     
}
