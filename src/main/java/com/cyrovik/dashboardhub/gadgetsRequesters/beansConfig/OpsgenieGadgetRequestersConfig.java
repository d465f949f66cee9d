/*
 * Registers the Opsgenie requesters LastIncidents, OnCallSchedules, OpenAlerts and OpsTeam as
 * prototype beans under names equal to their class names. Each lookup produces a new instance
 * exposed as a GadgetRequester.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.beansConfig;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie.LastIncidents;
import com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie.OnCallSchedules;
import com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie.OpenAlerts;
import com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie.OpsTeam;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class OpsgenieGadgetRequestersConfig {

    @Bean(name = "LastIncidents")
    @Scope(value = "prototype")
    public GadgetRequester getLastIncidents() {
        return new LastIncidents();
    }

    @Bean(name = "OnCallSchedules")
    @Scope(value = "prototype")
    public GadgetRequester getOnCallSchedules() {
        return new OnCallSchedules();
    }

    @Bean(name = "OpenAlerts")
    @Scope(value = "prototype")
    public GadgetRequester getOpenAlerts() {
        return new OpenAlerts();
    }

    @Bean(name = "OpsTeam")
    @Scope(value = "prototype")
    public GadgetRequester getOpsTeam() {
        return new OpsTeam();
    }
}
