/*
 * Registers an IQLSearch requester under the bean name "IQLSearch" with prototype scope, so each
 * lookup by that name gets a new instance that callers see only as a GadgetRequester.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.atlassianInsight.IQLSearch;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class AtlassianInsightGadgetRequestersConfig {

    @Bean(name = "IQLSearch")
    @Scope(value = "prototype")
    public GadgetRequester getIQLSearch() {
        return new IQLSearch();
    }
}
