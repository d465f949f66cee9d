/*
 * Spring service that registers each page action as a prototype bean, so every lookup gets a new
 * instance with its own token, board or gadget state. The container then fills the injected fields
 * of each new instance.
 */
package com.cyrovik.dashboardhub.config.action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
public class DashboardHubActionsFactory {

    private static final Logger log = LoggerFactory.getLogger(DashboardHubActionsFactory.class);


    /**
     * Prototype scope matters because the actions keep per-request fields such as tokenData; a
     * singleton would share those fields between all callers.
     */
    @Bean
    @Scope("prototype")
    public DHShowAction getDashboardHubGenericAction() {
        return new DHShowAction();
    }

    @Bean
    @Scope("prototype")
    public DHShowSharedAction getDHShowSharedAction() {
        return new DHShowSharedAction();
    }

    @Bean
    @Scope("prototype")
    public DHJiraGadgetShowAction getDHJiraGadgetShowAction() {
        return new DHJiraGadgetShowAction();
    }

    @Bean
    @Scope("prototype")
    public DHShowGlobalSettingsAction getDHShowGlobalSettingsAction() {
        return new DHShowGlobalSettingsAction();
    }

    @Bean
    @Scope("prototype")
    public DHShowChangeOwnerAction getDHShowChangeOwnerAction() {
        return new DHShowChangeOwnerAction();
    }

    @Bean
    @Scope("prototype")
    public DHShowNotRestrictedAction getDHShowNotRestrictedAction() {
        return new DHShowNotRestrictedAction();
    }
}
