/*
 * Signs outgoing Jira requests with a trusted token on behalf of a user chosen from the data
 * source. applyAuthenticationStrategy first runs the parent's header handling, then getUser picks
 * either the logged-in user or the data source creator, and that user's name is attached for the
 * target host. The injected user service and run-as-owner settings controller are only read inside
 * getUser.
 */
package com.cyrovik.dashboardhub.connectors.authStrategy.strategies;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.TrustedRequest;
import com.cyrovik.dashboardhub.controllers.DatasourceRunAsOwnerSettingsController;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriComponentsBuilder;

public class JiraAuthenticatorStrategy extends StrategyWithHeaders {

    private final static Logger log = LoggerFactory.getLogger(JiraAuthenticatorStrategy.class);

    private final DatasourceModel datasource;
    private final String SYSTEM_USER_TOKEN = "dh-addon-system";

    @Inject
    private DHUserService dhUserService;
    @Inject
    private DatasourceRunAsOwnerSettingsController runAsOwnerSettingsController;

    public JiraAuthenticatorStrategy(DatasourceModel datasource) {
        this.datasource = datasource;
    }

    private AppUser getUser() {
        // We authenticate on behalf of the DS's creator, which is a user key (or SYSTEM_USER_TOKEN,
        // in which case the logged-in user is used), unless run-as-owner is restricted or the
        // "runAs" option is "viewer".

        AppUser user = null;
        String ownerKey = datasource.getCreator();

        // Any one of these four conditions is enough to fall back to the viewer; the options null
        // check comes before reading "runAs", so a data source without options uses its creator.
        if (ownerKey == null || SYSTEM_USER_TOKEN.equals(ownerKey)
            || runAsOwnerSettingsController.isRunAsOwnerRestricted() ||
            (datasource.getOptions() != null && "viewer".equals(datasource.getOptions().getOption("runAs")))) {
            user = dhUserService.getLoggedInUser();
        } else {
            user = dhUserService.getUserByKey(ownerKey);
        }

        return user;
    }

    @Override
    public Request applyAuthenticationStrategy(Request request, UriComponentsBuilder builder) {
        super.applyAuthenticationStrategy(request, builder);

        log.debug("Jira self authentication  ----------- creator ------ " + datasource.getCreator());
        AppUser user = getUser();
        log.debug("----user--- " + user);

        // The request must be a TrustedRequest, and the token is scoped to the host of the URI
        // built from builder, so builder must already hold that host.
        return ((TrustedRequest) request).addTrustedTokenAuthentication(builder.build().getHost(), user.getName());
    }
}
