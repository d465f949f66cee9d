/*
 * Contract for exporting the rule set to XML and reading it back. It also covers fetching remote
 * content by URL, either as a stream or as a JSON string with optional credentials.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers;

import com.atlassian.sal.api.net.ResponseException;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;

import java.io.InputStream;
import java.util.List;

public interface DashboardFilterRulesFileController {
    public String getDashboardFilterRulesAsXml();
    public List<DashboardFilterRule> getDashboardFilterRulesFromXml(String xmlFilterString);
    public InputStream getInputStreamFromUrl(String url) throws ResponseException;
    public String getJsonFromUrl(String url) throws ResponseException;
    /**
     * Credentials are optional, and the two-argument form sends none.
     */
    public String getJsonFromUrl(String url, String username, String password) throws ResponseException;
}
