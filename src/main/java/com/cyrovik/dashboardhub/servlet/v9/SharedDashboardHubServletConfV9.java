/*
 * Subclass that adds no members and only carries @AnonymousSiteAccess, marking the inherited
 * servlet configuration for anonymous site access.
 */
package com.cyrovik.dashboardhub.servlet.v9;

import com.atlassian.annotations.security.AnonymousSiteAccess;
import com.cyrovik.dashboardhub.servlet.SharedDashboardHubServletConf;

@AnonymousSiteAccess
public class SharedDashboardHubServletConfV9 extends SharedDashboardHubServletConf {
}
