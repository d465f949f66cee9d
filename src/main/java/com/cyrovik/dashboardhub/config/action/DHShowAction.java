/*
 * Default page action that preloads the boards, datasources and preferences of the logged-in user.
 */
package com.cyrovik.dashboardhub.config.action;

public class DHShowAction extends DHShowActionBase {

    @Override
    public String getPreloaded() {
        return getPreloadedByLoggedUser();
    }
}
