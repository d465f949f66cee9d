/*
 * Exposes the service-desk gadget requesters as prototype Spring beans keyed by explicit names,
 * and each lookup constructs a new object typed as GadgetRequester. Nine names map onto seven
 * classes, because SLAAccomplishment backs three of them. Prototype instances are created per
 * request and not cached, so the instance fields of one requester are never shared with another
 * lookup, even under the same name. Spring also runs no destruction callbacks for them once they
 * are handed out.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.AgentWorkload;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.CreatedVsResolved;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.CustomerSatisfaction;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.SLAAccomplishment;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.SLAByProject;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.TeamQueue;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.Workload;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class JSMGadgetRequestersConfig {
    @Bean(name = "AgentWorkload")
    @Scope(value = "prototype")
    public GadgetRequester getAgentWorkload() {
        return new AgentWorkload();
    }

    @Bean(name = "CreatedVsResolved")
    @Scope(value = "prototype")
    public GadgetRequester getCreatedVsResolved() {
        return new CreatedVsResolved();
    }

    @Bean(name = "CustomerSatisfaction")
    @Scope(value = "prototype")
    public GadgetRequester getCustomerSatisfaction() {
        return new CustomerSatisfaction();
    }

    @Bean(name = "SLAAccomplishment")
    @Scope(value = "prototype")
    public GadgetRequester getSLAAccomplishment() {
        return new SLAAccomplishment();
    }

    /**
     * This bean is built with the same no-argument SLAAccomplishment constructor as the bean
     * above, so nothing in the object itself records that it was requested as TimeToResolution.
     */
    @Bean(name = "TimeToResolution")
    @Scope(value = "prototype")
    public GadgetRequester getTimeToResolution() {
        return new SLAAccomplishment();
    }

    /**
     * This bean is likewise identical to SLAAccomplishment at creation; only the name used for the
     * lookup differs.
     */
    @Bean(name = "TimeToFirstResponse")
    @Scope(value = "prototype")
    public GadgetRequester getTimeToFirstResponse() {
        return new SLAAccomplishment();
    }

    @Bean(name = "SLAByProject")
    @Scope(value = "prototype")
    public GadgetRequester getSLAByProject() {
        return new SLAByProject();
    }


    @Bean(name = "TeamQueue")
    @Scope(value = "prototype")
    public GadgetRequester getTeamQueue() {
        return new TeamQueue();
    }

    @Bean(name = "Workload")
    @Scope(value = "prototype")
    public GadgetRequester getWorkload() {
        return new Workload();
    }


}
