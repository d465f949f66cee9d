/*
 * Registers the Projectrak requesters as prototype beans, with one new object per lookup. Three
 * names, StakeholdersWorkload, LeadersWorkload and ProjectsByStatus, reuse ProjectrakPQL and
 * differ only in the string passed to its constructor. TimeSheet builds a ProjectrakPQL with the
 * no-argument constructor instead.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.projectrak.PQLSearch;
import com.cyrovik.dashboardhub.gadgetsRequesters.projectrak.ProjectrakPQL;
import com.cyrovik.dashboardhub.gadgetsRequesters.projectrak.ProjectsTimeline;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class ProjectrakGadgetRequestersConfig {

    @Bean(name = "PQLSearch")
    @Scope(value = "prototype")
    public GadgetRequester getPQLSearch() {
        return new PQLSearch();
    }

    @Bean(name = "StakeholdersWorkload")
    @Scope(value = "prototype")
    public GadgetRequester getStakeholdersWorkload() {
        return new ProjectrakPQL("stakeholders");
    }

    @Bean(name = "LeadersWorkload")
    @Scope(value = "prototype")
    public GadgetRequester getLeadersWorkload() {
        return new ProjectrakPQL("lead");
    }

    @Bean(name = "ProjectsByStatus")
    @Scope(value = "prototype")
    public GadgetRequester getProjectsByStatus() {
        return new ProjectrakPQL("status");
    }

    @Bean(name = "ProjectsTimeline")
    @Scope(value = "prototype")
    public GadgetRequester getProjectsTimeline() {
        return new ProjectsTimeline();
    }

    /**
     * Unlike its siblings, this method declares ProjectrakPQL rather than GadgetRequester as its
     * return type. That declared type is what Spring uses to match the bean before any instance
     * exists.
     */
    @Bean(name = "TimeSheet")
    @Scope(value = "prototype")
    public ProjectrakPQL getTimeSheet() {
        return new ProjectrakPQL();
    }
}
