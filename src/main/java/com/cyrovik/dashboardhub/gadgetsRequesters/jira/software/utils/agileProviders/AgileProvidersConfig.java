/*
 * Registers the sprint-based and board-based providers as Spring beans named "sprints" and
 * "boards", both prototype-scoped, so each lookup gets a fresh instance for its own setter state.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class AgileProvidersConfig {

    @Bean(name = "sprints")
    @Scope("prototype")
    public AgileIssuesProvider getProviderBySprints(){
        return new ProviderBasedOnSprints();
    }

    @Bean(name = "boards")
    @Scope("prototype")
    public AgileIssuesProvider getProviderByBoards() {
        return new ProviderBasedOnBoards();
    }
}
