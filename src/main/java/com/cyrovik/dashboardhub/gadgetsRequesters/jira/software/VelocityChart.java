/*
 * Supplies velocity chart data by delegating to an agile issues provider chosen from the gadget's
 * reporting entity type, which defaults to boards. Before getAgileData is called, the provider is
 * given a fixed field list and completeDate as the sprint date it observes.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders.AgileIssuesProvider;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VelocityChart extends JiraBaseGadgetRequester {

    private static final Logger log = LoggerFactory.getLogger(VelocityChart.class);
    private static final List<String> DEFAULT_FIELDS = Arrays.asList("status", "id", "created", "issuetype");
    /**
     * Name of the sprint attribute handed to the provider as its observed date.
     */
    static final String SPRINT_FIELD_OBSERVED_DATE = "completeDate";
    static final List<String> COMPATIBLE_REPORTING_TYPE = Collections.unmodifiableList(Arrays.asList(
            "boards", "sprints"
    ));


    @Override
    protected List<String> getCompatibleReportingTypes() {
        return COMPATIBLE_REPORTING_TYPE;
    }

    /**
     * Picks the provider from the config's reporting type, so that type must be set first, as
     * getData does.
     */
    AgileIssuesProvider getProvider(AgileGadgetConfig config) {
        AgileIssuesProvider provider = getAgileIssuesProvider(config.getReportingEntityType());
        provider.setStaticConfig(DEFAULT_FIELDS, SPRINT_FIELD_OBSERVED_DATE);
        return provider;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        AgileGadgetConfig config = GadgetRequesterUtils.getConfig(gadget, AgileGadgetConfig.class);
        // A config without a reporting type is treated as a board report.
        if (config.getReportingEntityType() == null) {
            config.setReportingEntityType("boards");
        }

        AgileIssuesProvider provider = getProvider(config);
        return provider.getAgileData(config, extraParams);
    }

}
