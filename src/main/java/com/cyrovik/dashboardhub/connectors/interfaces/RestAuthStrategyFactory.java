package com.cyrovik.dashboardhub.connectors.interfaces;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

/**
 * Defines the methods to define connector factory classes, this interface and its implementations
 * cope with the problem of dependency injection, because with dependency injection you have some
 * limitations when using custom constructor params (concretely to avoiding instantiating Rest Authentication
 * Strategies with "new EmptyStategy()" approach instead of retrieving them with DI).
 */
public interface RestAuthStrategyFactory {

    /**
     * T is inferred from the Class argument, so the result needs no cast at the call site.
     */
    public <T> T getRestAuthStrategy(Class<T> serverResponseVOClass, DatasourceModel ds);

}
