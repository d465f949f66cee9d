/*
 * Changes only how the action is built: the token comes from the "boardToken" parameter instead of
 * "ac.boardToken" and goes into a shared-board action. Concrete subclasses still supply the
 * context map and the template path.
 */
package com.cyrovik.dashboardhub.web.servlet;

import com.cyrovik.dashboardhub.config.action.DHAction;
import com.cyrovik.dashboardhub.config.action.DHShowSharedAction;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;

public abstract class PublicSharedDashboardServlet extends DashboardHubServlet {

    @Inject
    private Provider<DHShowSharedAction> actionsProvider;

    @Override
    protected DHAction getAction(HttpServletRequest req) {
        // A bad token makes getTokenData throw InvalidBoardException, which the base doGet answers
        // with the invalid board page. A missing token leaves it null.
        final TokenContentModel tokenContent = getTokenData(req, "boardToken");
        final DHShowSharedAction action = actionsProvider.get();
        action.setToken(tokenContent);
        return action;
    }
}
