/*
 * Creates authentication strategies for a datasource as prototype-scoped Spring beans, one factory
 * method per strategy type, each wrapping the given DatasourceModel. Callers use
 * getRestAuthStrategy with the wanted class and the datasource. It asks the container's
 * BeanFactory, which the container hands over through setBeanFactory, for a bean of that type
 * built with the datasource as argument. Creating the strategies through the container rather than
 * with new lets the container process their @Inject fields, such as the Crypto used to decrypt
 * datasource tokens.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy;

import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.APITokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.BearerTokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceBasicAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.DatasourceOAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.NoAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.OpsgenieTokenAuthStrategy;
import com.cyrovik.dashboardhub.connectors.authStrategy.strategies.SelfAuthenticatorStrategy;
import com.cyrovik.dashboardhub.connectors.interfaces.RestAuthStrategyFactory;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
public class RestAuthStrategyFactoryImpl implements RestAuthStrategyFactory, BeanFactoryAware {

    /**
     * Set once by the container before the bean is used; getRestAuthStrategy depends on it.
     */
    private BeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * Prototype scope makes each request build a new instance, which is needed because the
     * datasource argument differs per call and explicit getBean arguments are only applied when a
     * new instance is created.
     */
    @Bean
    @Scope("prototype")
    public DatasourceBasicAuthStrategy getDatasourceBasicAuthStrategy(
        final DatasourceModel datasource
    ) {
        return new DatasourceBasicAuthStrategy(datasource);
    }

    @Bean
    @Scope("prototype")
    public SelfAuthenticatorStrategy getSelfAuthenticatorStrategy(
        final DatasourceModel datasource
    ) {
        return new SelfAuthenticatorStrategy(datasource);
    }

    @Bean
    @Scope("prototype")
    public DatasourceOAuthStrategy getDatasourceOAuthStrategy(
            final DatasourceModel datasource
    ) {
        return new DatasourceOAuthStrategy(datasource);
    }

    @Bean
    @Scope("prototype")
    public OpsgenieTokenAuthStrategy getOpsgenieAuthStrategy(
        final DatasourceModel datasource
    ) {
        return new OpsgenieTokenAuthStrategy(datasource);
    }

    @Bean
    @Scope("prototype")
    public BearerTokenAuthStrategy getBearerTokenAuthStrategy(
        final DatasourceModel datasource
    ) {
        return new BearerTokenAuthStrategy(datasource);
    }

    @Bean
    @Scope("prototype")
    public APITokenAuthStrategy getAPITokenAuthStrategy(
        final DatasourceModel datasource
    ) {
        return new APITokenAuthStrategy(datasource);
    }

    @Bean
    @Scope("prototype")
    public NoAuthStrategy getNoAuthStrategy(
            final DatasourceModel datasource
    ) {
        return new NoAuthStrategy(datasource);
    }

    @Override
    public <T> T getRestAuthStrategy(
        final Class<T> classType,
        final DatasourceModel ds
    ) {
        // Spring matches the bean by type and passes ds to that type's factory method here.
        // Example: classType BearerTokenAuthStrategy.class selects getBearerTokenAuthStrategy(ds).
        // A type with no matching bean makes the container throw.
        return beanFactory.getBean(classType, ds);
    }
}
