/*
 * Picks which user a datasource's requests run as, then signs each outgoing request with a trusted
 * token for that user after the StrategyWithHeaders headers are added. The user is fixed once in
 * init, which needs the injected services and so runs only after injection.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.TrustedRequest;
import com.cyrovik.dashboardhub.controllers.DatasourceRunAsOwnerSettingsController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriComponentsBuilder;

public class SelfAuthenticatorStrategy extends StrategyWithHeaders {

    private static final Logger log = LoggerFactory.getLogger(SelfAuthenticatorStrategy.class);

    private final DatasourceModel datasource;

    /**
     * Creator value that init treats the same as having no creator.
     */
    private final String SYSTEM_USER_TOKEN = "dh-addon-system";

    private AppUser user;

    public SelfAuthenticatorStrategy(DatasourceModel datasource) {
        this.datasource = datasource;
    }

    @Inject
    private DHUserService dhUserService;
    @Inject
    private DatasourceRunAsOwnerSettingsController runAsOwnerSettingsController;

    @PostConstruct
    public void init() {
        String dsCreator = datasource.getCreator();
        // The logged-in user is used when there is no creator, the creator is the system token,
        // run-as-owner is restricted, or the options set runAs to "viewer"; otherwise the creator
        // is looked up by key.
        if (dsCreator == null || SYSTEM_USER_TOKEN.equals(dsCreator)
            || runAsOwnerSettingsController.isRunAsOwnerRestricted() ||
            (datasource.getOptions() != null && "viewer".equals(datasource.getOptions().getOption("runAs")))) {
            user = dhUserService.getLoggedInUser();
        } else {
            user = dhUserService.getUserByKey(dsCreator);
        }

    }

    @Override
    public Request applyAuthenticationStrategy(Request contentRetrievalRequest, UriComponentsBuilder getRequestBuilder) {
        contentRetrievalRequest = super.applyAuthenticationStrategy(contentRetrievalRequest, getRequestBuilder);
        log.debug("Jira self authentication  ----------- creator ------ "  + datasource.getCreator());
        log.debug("----user--- "+ user);
        // The request must be a TrustedRequest or the cast throws ClassCastException; the token is
        // bound to the host of the built URL.
        return ((TrustedRequest)contentRetrievalRequest).addTrustedTokenAuthentication(getRequestBuilder.build().getHost(), user.getName());
    }

}
