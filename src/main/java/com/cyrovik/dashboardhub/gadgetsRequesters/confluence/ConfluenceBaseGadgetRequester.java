/*
 * Base for the Confluence gadget requesters. init resolves the datasource into a Confluence
 * connector through the injected provider and keeps the context map. Subclasses call
 * confluenceConnector from getData, so init must run first on the same instance.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.confluence;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConfluenceBaseGadgetRequester implements GadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(ConfluenceBaseGadgetRequester.class);

    @Inject
    private ConnectorsProvider provider;

    /**
     * Package-private so the subclasses in this package use it directly. It stays null until init
     * succeeds.
     */
    ConfluenceConnector confluenceConnector;

    protected Map context;

    @Override
    public void init(DatasourceModel datasource, Map context) {
        // A connector of another type fails this cast. A null result is rejected below with the
        // subclass's class name.
        this.confluenceConnector = (ConfluenceConnector) provider.getConnector(datasource);
        if (confluenceConnector == null) {
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + getClass().getName());
        }

        // Stored only after the connector check passes, so a rejected datasource leaves the
        // context unset.
        this.context = context;
    }
}
