/*
 * Registers the three Confluence requesters as prototype beans named "CQLSearch", "PendingTasks"
 * and "PopularPages", and each lookup yields a new instance typed as GadgetRequester.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.confluence.CQLSearch;
import com.cyrovik.dashboardhub.gadgetsRequesters.confluence.PendingTasks;
import com.cyrovik.dashboardhub.gadgetsRequesters.confluence.PopularPages;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
public class ConfluenceGadgetRequestersConfig {
    @Bean(name = "CQLSearch")
    @Scope(value = "prototype")
    public GadgetRequester getCQLSearch() {
        return new CQLSearch();
    }

    @Bean(name = "PendingTasks")
    @Scope(value = "prototype")
    public GadgetRequester getPendingTasks() {
        return new PendingTasks();
    }

    @Bean(name = "PopularPages")
    @Scope(value = "prototype")
    public GadgetRequester getPopularPages() {
        return new PopularPages();
    }
}
