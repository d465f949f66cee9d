/*
 * Registers the status page requesters ServiceStatus and HistoricalUptime as prototype beans, so
 * each lookup of either name returns a new instance. Callers see it through the GadgetRequester
 * type rather than its concrete class.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.statusPage.HistoricalUptime;
import com.cyrovik.dashboardhub.gadgetsRequesters.statusPage.ServiceStatus;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class StatusPageGadgetRequestersConfig {

    @Bean(name = "ServiceStatus")
    @Scope(value = "prototype")
    public GadgetRequester getServiceStatus() {
        return new ServiceStatus();
    }

    @Bean(name = "HistoricalUptime")
    @Scope(value = "prototype")
    public GadgetRequester getHistoricalUptime() {
        return new HistoricalUptime();
    }

}
