/*
 * Registers a CustomReportsWidget as the prototype bean "CustomReportsWidget", so each lookup of
 * that name returns a separate instance that callers see only as a GadgetRequester.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.customReports.CustomReportsWidget;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
public class CustomReportsGadgetRequestersConfig {

    @Bean(name = "CustomReportsWidget")
    @Scope(value = "prototype")
    public GadgetRequester getCustomReports() {
        return new CustomReportsWidget();
    }

}
