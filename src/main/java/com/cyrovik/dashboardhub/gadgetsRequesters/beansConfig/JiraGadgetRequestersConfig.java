/*
 * Declares the Jira Software gadget requesters as prototype beans, so every lookup by one of the
 * explicit names returns a new GadgetRequester instance that no other lookup shares. Sixteen bean
 * names are registered against fifteen classes, because CycleTime and LeadTime both build
 * CycleLeadTime. The class is a @Component, so Spring processes its bean methods in lite mode.
 * None of them calls another, so each bean is produced exactly as written.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.CycleLeadTime;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.EpicProgress;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.Formula;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.JQLSearch;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.Releases;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.SprintBlockers;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.SprintBurndown;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.SprintGoals;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.SprintHealth;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.SprintResolvedIssues;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.StatusEntry;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.StatusTransitionCount;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.TimeFromStatusToStatus;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.TimeInStatus;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.VelocityChart;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The bean names, not the method names, are the keys used for lookup. Renaming a getter method is
 * harmless, but changing a name string breaks any lookup that uses the old string.
 */
@Component
public class JiraGadgetRequestersConfig {

    /**
     * With prototype scope the container hands over a new instance and keeps no reference to it,
     * so it runs no destroy callbacks for it.
     */
    @Bean(name = "EpicProgress")
    @Scope(value = "prototype")
    public GadgetRequester getEpicProgress() {
        return new EpicProgress();
    }

    /**
     * CycleTime and LeadTime (next bean) both construct CycleLeadTime with no arguments, so the
     * two beans cannot be told apart once created. Any behavior tied to which name was requested
     * cannot come from this factory.
     */
    @Bean(name = "CycleTime")
    @Scope(value = "prototype")
    public GadgetRequester getCycleTime() {
        return new CycleLeadTime();
    }

    /**
     * This uses the same construction as CycleTime above, and changing only one of these two
     * methods would make the pair diverge.
     */
    @Bean(name = "LeadTime")
    @Scope(value = "prototype")
    public GadgetRequester getLeadTime() {
        return new CycleLeadTime();
    }

    @Bean(name = "Formula")
    @Scope(value = "prototype")
    public GadgetRequester getFormula() {
        return new Formula();
    }

    @Bean(name = "JQLSearch")
    @Scope(value = "prototype")
    public GadgetRequester getJQLSearch() {
        return new JQLSearch();
    }

    @Bean(name = "Releases")
    @Scope(value = "prototype")
    public GadgetRequester getReleases() {
        return new Releases();
    }

    @Bean(name = "SprintBlockers")
    @Scope(value = "prototype")
    public GadgetRequester getSprintBlockers() {
        return new SprintBlockers();
    }

    @Bean(name = "SprintBurndown")
    @Scope(value = "prototype")
    public GadgetRequester getSprintBurndown() {
        return new SprintBurndown();
    }

    @Bean(name = "SprintGoals")
    @Scope(value = "prototype")
    public GadgetRequester getSprintGoals() {
        return new SprintGoals();
    }

    @Bean(name = "SprintHealth")
    @Scope(value = "prototype")
    public GadgetRequester getSprintHealth() {
        return new SprintHealth();
    }

    @Bean(name = "SprintResolvedIssues")
    @Scope(value = "prototype")
    public GadgetRequester getSprintResolvedIssues() {
        return new SprintResolvedIssues();
    }

    @Bean(name = "VelocityChart")
    @Scope(value = "prototype")
    public GadgetRequester getVelocityChart() {
        return new VelocityChart();
    }

    @Bean(name = "TimeInStatus")
    @Scope(value = "prototype")
    public GadgetRequester getTimeInStatus() {
        return new TimeInStatus();
    }

    @Bean(name = "TimeFromStatusToStatus")
    @Scope(value = "prototype")
    public GadgetRequester getTimeFromStatusToStatus() {
        return new TimeFromStatusToStatus();
    }

    @Bean(name = "StatusEntry")
    @Scope(value = "prototype")
    public GadgetRequester getStatusEntry() {
        return new StatusEntry();
    }

    @Bean(name = "StatusTransitionCount")
    @Scope(value = "prototype")
    public GadgetRequester getStatusTransitionCount() {
        return new StatusTransitionCount();
    }
}
