package com.cyrovik.dashboardhub.gadgetsRequesters.confluence;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns the connector's popular pages over a fixed seven-day window. The page count comes from
 * the gadget configuration and is forced into the range 1 to 100.
 */
public class PopularPages extends ConfluenceBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(PopularPages.class);

    // 7 days
    private static int CONF_DAYS = 7;
    private static int DEFAULT_MAX_RESULTS = 10;

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        PopularPagesConfig config = GadgetRequesterUtils.getConfig(gadget, PopularPagesConfig.class);

        Integer maxResults;

        // A missing configuration uses the default. A configuration whose value is null falls
        // through to the range check below.
        maxResults = config == null? Integer.valueOf(DEFAULT_MAX_RESULTS) : config.getMaxResults();
        // Null, 0 or 150 become 10, while 1 and 100 are kept as they are.
        if (maxResults == null || maxResults < 1 || 100 < maxResults) {
            log.warn(String.format("Max results not valid for getting popular pages: %s. Setting default size: %s", maxResults, DEFAULT_MAX_RESULTS));
            maxResults = DEFAULT_MAX_RESULTS;
        }

        List pages = confluenceConnector.getPopularPages(maxResults, CONF_DAYS);
        return pages;
    }
}
