/*
 * Supplies the Bitbucket gadget requesters as prototype-scoped Spring beans, so each lookup builds
 * a new object. Each bean is found by its explicit name, not by the factory method's name. Unlike
 * the other requester configurations, which mostly declare GadgetRequester, every method here
 * declares its concrete class as the return type, so type-based matching sees that class. Two
 * names, HallOfFame and HallOfShame, share one class and differ only in the enum constant passed
 * to its constructor.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.CreatedPullRequests;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.Deployments;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.HallOfWidget;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.LastFailedPipeline;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.OpenPullRequests;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.PipelinesHistory;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.PullRequestsWorkload;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.StateOfDev;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class BitbucketGadgetRequestersConfig {

    @Bean(name = "CreatedPullRequests")
    @Scope(value = "prototype")
    public CreatedPullRequests getCreatedPullRequests() {
        return new CreatedPullRequests();
    }

    /**
     * The HallOfWidget.Type constant is the only difference from the HallOfShame bean below.
     * Renaming either bean name breaks lookups by the old name without any change to the class.
     */
    @Bean(name = "HallOfFame")
    @Scope(value = "prototype")
    public HallOfWidget getHallOfFame() {
        return new HallOfWidget(HallOfWidget.Type.HallOfFame);
    }

    @Bean(name = "HallOfShame")
    @Scope(value = "prototype")
    public HallOfWidget getHallOfShame() {
        return new HallOfWidget(HallOfWidget.Type.HallOfShame);
    }

    @Bean(name = "OpenPullRequests")
    @Scope(value = "prototype")
    public OpenPullRequests getOpenPullRequests() {
        return new OpenPullRequests();
    }

    @Bean(name = "PullRequestsWorkload")
    @Scope(value = "prototype")
    public PullRequestsWorkload getPullRequestsWorkload() {
        return new PullRequestsWorkload();
    }

    @Bean(name = "PipelinesHistory")
    @Scope(value = "prototype")
    public PipelinesHistory getPipelinesHistory() {
        return new PipelinesHistory();
    }

    @Bean(name = "LastFailedPipeline")
    @Scope(value = "prototype")
    public LastFailedPipeline getLastFailedPipeline() {
        return new LastFailedPipeline();
    }

    @Bean(name = "Deployments")
    @Scope(value = "prototype")
    public Deployments getDeployments() {
        return new Deployments();
    }

    @Bean(name = "StateOfDev")
    @Scope(value = "prototype")
    public StateOfDev getStateOfDev() {
        return new StateOfDev();
    }
}
