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
 * This is the class that retrieves data for the SprintGoals gadget.
 */
public class SprintGoals extends JiraBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(SprintGoals.class);
    /**
     * Only board- and sprint-based reporting is accepted. The list is unmodifiable because it is
     * returned to callers.
     */
    static final List<String> COMPATIBLE_REPORTING_TYPE = Collections
        .unmodifiableList(Arrays.asList("boards", "sprints"));

    @Override
    protected List<String> getCompatibleReportingTypes() {
        return COMPATIBLE_REPORTING_TYPE;
    }

    /**
     * This method returns a {@code AgileIssuesProvider} according to the type of reporting specified in the config.
     * @param config {@link AgileGadgetConfig} configuration holding the reporting entity type.
     * @return The {@link AgileIssuesProvider} for the reporting entity type of the 'config' param.
     */
    AgileIssuesProvider getProvider(AgileGadgetConfig config) {
        // Unlike SprintBurndown and SprintHealth, no static field list is set on the provider
        // here.
        return this.getAgileIssuesProvider(config.getReportingEntityType());
    }

    /**
     * It returns an {@link AgileGadgetReponseData} with the sprints and issues retrieved by the provider.
     * @param gadget {@link GadgetModel} whose config is a valid {@link AgileGadgetConfig}.
     * @param extraParams Extra params passed on to the provider.
     * @return {@link AgileGadgetReponseData} with the data generated.
     */
    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        // TODO: This code is duplicated in all Agile backed gadgets
        // We have to put the duplicate code in one base class for all the agile gadgets.
        AgileGadgetConfig config = GadgetRequesterUtils.getConfig(gadget, AgileGadgetConfig.class);
        // A null reporting type is treated as boards, which also triggers the board limits below.
        if (config.getReportingEntityType() == null) {
            config.setReportingEntityType("boards");
        }
        // In case  it is using boards, the gadget is not expecting other sprints than certain 'active' sprints.
        boolean usesBoards = "boards".equals(config.getReportingEntityType());
        if (usesBoards) {
            // Board reporting is restricted to one element and to active sprints.
            config.setnElements(1);
            config.setSprintFilter(Arrays.asList("active"));
        }

        // More than one sprint and board combined is rejected, e.g. one sprint plus one board
        // gives 2.
        int nElements = config.getSprints().size() + config.getAllBoards().size();
        if (nElements > 1) {
            throw new GadgetBadConfigException("Bad configuration: too many sprints or boards: " + gadget.getName());
        }

        AgileIssuesProvider provider = this.getProvider(config);
        // The provider result is returned without further changes.
        AgileGadgetReponseData data = provider.getAgileData(config, extraParams);
        return data;
    }
}
