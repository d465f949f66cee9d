package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.AgileGadgetReponseData;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders.AgileIssuesProvider;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.AgileGadgetConfig;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the class that does the job of calculating the data related to the SprintBurndown gadget.
 */
public class SprintBurndown extends JiraBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(SprintBurndown.class);
    /**
     * The issue fields passed to the provider through setStaticConfig in getProvider.
     */
    private final static List<String> DEFAULT_FIELDS = Arrays.asList("status", "id", "created", "issuetype");

    /**
     * Only board- and sprint-based reporting is accepted. The list is unmodifiable because it is
     * returned as is.
     */
    static final List<String> COMPATIBLE_REPORTING_TYPE = Collections
        .unmodifiableList(Arrays.asList("boards", "sprints"));

    @Override
    protected List<String> getCompatibleReportingTypes() {
        return COMPATIBLE_REPORTING_TYPE;
    }

    /**
     * This method returns a {@code AgileIssuesProvider} according to the type of reporting specified in the config,
     * set up with the {@link SprintBurndown#DEFAULT_FIELDS}.
     * @param config {@link AgileGadgetConfig} configuration holding the reporting entity type.
     * @return The {@link AgileIssuesProvider} for the reporting entity type of the 'config' param.
     */
    AgileIssuesProvider getProvider(AgileGadgetConfig config) {
        AgileIssuesProvider provider = this.getAgileIssuesProvider(config.getReportingEntityType());
        // Applied to every provider this method returns, so getAgileData runs with this gadget's
        // field list.
        provider.setStaticConfig(DEFAULT_FIELDS);
        return provider;
    }

    /**
     * It returns an {@link AgileGadgetReponseData} with the agile data retrieved by the provider.
     * @param gadget {@link GadgetModel} whose config is a valid {@link AgileGadgetConfig}.
     * @param extraParams Extra params passed on to the provider.
     * @return Proper {@link AgileGadgetReponseData} object with the data generated.
     */
    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        // TODO: This code is duplicated in all Agile backed gadgets
        // We have to put the duplicate code in one base class for all the agile gadgets.
        AgileGadgetConfig config = GadgetRequesterUtils.getConfig(gadget, AgileGadgetConfig.class);
        // A missing reporting type defaults to boards, which also applies the board restrictions
        // below.
        if (config.getReportingEntityType() == null) {
            config.setReportingEntityType("boards");
        }
        // In case  it is using boards, the gadget is not expecting other sprints than certain 'active' sprints.
        boolean usesBoards = "boards".equals(config.getReportingEntityType());
        if (usesBoards) {
            // A board config is limited to one element and to active sprints only.
            config.setnElements(1);
            config.setSprintFilter(Arrays.asList("active"));
        }

        // Sprints and boards together may number at most one, e.g. two boards give 2 and throw
        // GadgetBadConfigException.
        int nElements = config.getSprints().size() + config.getAllBoards().size();
        if (nElements > 1) {
            throw new GadgetBadConfigException("Bad configuration: too many sprints or boards: " + gadget.getName());
        }

        AgileIssuesProvider provider = this.getProvider(config);
        // Extra params are passed through unchanged. The result is returned as the provider builds
        // it.
        AgileGadgetReponseData data = provider.getAgileData(config, extraParams);
        return data;
    }
}
