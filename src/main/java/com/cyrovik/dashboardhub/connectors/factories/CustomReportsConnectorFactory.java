/*
 * Builds the connector for a custom REST API datasource. The auth strategy comes from the "type"
 * field inside the "options" map of the datasource's decrypted secret options. Jira and Confluence
 * datasources passed to createConnector are handed to LocalSelfConnectorFactory, but match accepts
 * only the custom reports product.
 */
package com.cyrovik.dashboardhub.connectors.factories;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.APITokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.BearerTokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.NoAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.customReports.CustomReportConnectorImpl;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.ServerConnectorFactory;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.exceptions.BadDatasourceException;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

@Component
public class CustomReportsConnectorFactory implements ConnectorFactory {

    @Inject private ServerConnectorFactory serverConnectorFactory;
    @Inject private RestAuthStrategyFactory authStrategyFactory;
    @Inject private LocalSelfConnectorFactory localSelfConnectorFactory;
    @Inject private DatasourcesUtil datasourcesUtil;


    /**
     * This method is package-private, so code in the same package can resolve the strategy without
     * building a connector. Example: type "apikey" maps to APITokenAuthStrategy and "noauth" to
     * NoAuthStrategy.
     */
    RestAuthStrategy getRestAuthStrategy(final DatasourceModel ds) {
        final DsOptionsModel dsOptions = datasourcesUtil.getSecretOptions(ds.getToken());
        final Map<?, ?> options = dsOptions.getOption("options", HashMap.class);

        final String type = (String) options.get("type");
        Class<? extends RestAuthStrategy> strategyClass = null;

        switch (type) {
            case "basic":
                strategyClass = DatasourceBasicAuthStrategy.class;
                break;
            case "bearer":
                strategyClass = BearerTokenAuthStrategy.class;
                break;
            case "apikey":
                strategyClass = APITokenAuthStrategy.class;
                break;
            case "noauth":
                strategyClass = NoAuthStrategy.class;
                break;
            default:
                // Any other type string, such as "oauth", is rejected with BadDatasourceException,
                // which names the offending value.
                throw new BadDatasourceException(String.format("Unsupported datasource type: %s", type));
        }
        return authStrategyFactory.getRestAuthStrategy(strategyClass, ds);
    }

    @Override
    public DHConnector createConnector(final DatasourceModel ds) {
        final String product = ds.getProduct();

        // Custom reports datasources get a connector built on their own URL and credentials.
        if (Product.CUSTOM_REPORTS.value().equals(product)) { //the connector interacting with any custom REST API
            final RestAuthStrategy authStrategy = getRestAuthStrategy(ds);
            // When the auth factory returns no strategy, the connector is not built and the
            // exception below names the datasource id and type.
            if (authStrategy != null) {
                return new CustomReportConnectorImpl(serverConnectorFactory.getServerConnector(ds, authStrategy));
            }

            throw new RuntimeException(String.format("Datasource not supported - %s/%s", ds.getId(), ds.getType()));
        } else if (Product.JIRA.value().equals(product) || Product.CONFLUENCE.value().equals(product)) {
            //interacting with dashboardhub api by impersonating
            return localSelfConnectorFactory.createConnector(ds);
        }

        // Reached for any product other than custom reports, Jira or Confluence.
        throw new RuntimeException("Product not supported: " + ds.getProduct());
    }

    @Override
    public boolean match(final DatasourceModel ds) {
        return Product.CUSTOM_REPORTS.value().equals(ds.getProduct());
    }
}
