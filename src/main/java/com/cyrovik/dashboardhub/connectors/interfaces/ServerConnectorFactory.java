package com.cyrovik.dashboardhub.connectors.interfaces;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.RestAuthStrategy;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnectorConfiguration;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

/**
 * Defines the methods to define connector factory classes, this interface and its implementations
 * cope with the problem of dependency injection, because with dependency injection you have some
 * limitations when using custom constructor params (concretely to avoiding instantiating Rest Authentication
 * Strategies with "new EmptyStategy()" approach instead of retrieving them with DI).
 */
public interface ServerConnectorFactory {

   /**
    * DS to avoid asking to the DB
    * @param ds
    * @param restAuthStrategy "Element which provides the authentication abstraction to be used when
    *                          creating an instance of the connector, used with factories"
    */
    public ServerConnector getServerConnector(DatasourceModel ds, RestAuthStrategy restAuthStrategy);

    /**
     * Overload that also takes a ServerConnectorConfiguration. Both forms receive the
     * DatasourceModel and RestAuthStrategy from the caller, so any change to how those are applied
     * should be made in both.
     */
    public ServerConnector getServerConnector(DatasourceModel ds, RestAuthStrategy restAuthStrategy, ServerConnectorConfiguration serverConnectorConfiguration);
}
