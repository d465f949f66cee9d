/*
 * Spring configuration that makes the trusted-request implementation the RequestFactoryWrapper
 * bean; @Scope with no value keeps the default singleton scope, so one instance is shared.
 */
package com.cyrovik.dashboardhub.confluence.app;

import com.cyrovik.dashboardhub.app.RequestFactoryWrapper;
import com.cyrovik.dashboardhub.app.impl.TrustedRequestFactoryWrapper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class DashboardHub4ConfluenceConfig {

    @Bean
    @Scope
    public RequestFactoryWrapper getRequestFactoryProvider() {
        return new TrustedRequestFactoryWrapper();
    }
}
