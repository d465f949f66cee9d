/*
 * Builds connectors for the Dilbert product. Every connector uses one shared datasource that is
 * generated when the application context is refreshed, not the datasource passed by the caller.
 * The bean is lazy, and the shared datasource is created by DatasourceGenerator from a bare model
 * that carries only the product.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.dilbert.DilbertConnectorImpl;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.DilbertConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.datasources.DatasourceGenerator;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Collections;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

@Lazy
@Component
public class DilbertConnectorFactory implements ConnectorFactory {
    private static final Logger log = LoggerFactory.getLogger(DilbertConnectorFactory.class);

    @Inject private ServerConnectorFactory serverConnectorFactory;
    @Inject private RestAuthStrategyFactory authStrategyFactory;
    @Inject private DatasourceGenerator dsGenerator;

    /**
     * Shared datasource, written by onApplicationEvent and read by every createConnector call.
     */
    private DatasourceModel singletonDs;


    @EventListener
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // The null check means the datasource is generated once, on the first context refresh that
        // succeeds.
        if (singletonDs == null) {

            final DatasourceModel dsToGenerator = new DatasourceModel();
            dsToGenerator.setProduct(Product.DILBERT.value());

            try {
                singletonDs = dsGenerator.generateDatasource(dsToGenerator, Collections.emptyList());
            } catch (RuntimeException e) {
                log.error("The Dilbert datasource could not be generated", e);
            }
        }

    }

    @Override
    public DHConnector createConnector(final DatasourceModel ds) {
        // The ds argument is ignored here. The auth strategy and the server connector are both
        // built from singletonDs with basic auth.
        final RestAuthStrategy strategy = authStrategyFactory.getRestAuthStrategy(DatasourceBasicAuthStrategy.class, singletonDs);
        final ServerConnector connector = serverConnectorFactory.getServerConnector(singletonDs, strategy);

        return new DilbertConnectorImpl(connector);

    }

    @Override
    public boolean match(final DatasourceModel ds) {
        // The product must be non-null, because equals is called on it.
        return ds.getProduct().equals(DilbertConnector.PRODUCT);
    }
}
