package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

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
 * This is the class that does the job of
 * calculating the data related to the SprintHealth gadget.
 */
public class SprintHealth extends JiraBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(SprintHealth.class);

    /**
     * "issuelinks" is requested here, where SprintBurndown asks for "issuetype".
     */
    private final static List<String> DEFAULT_FIELDS = Arrays.asList("status", "id", "created", "issuelinks");

    /**
     * Only board- and sprint-based reporting is accepted. The unmodifiable list is returned to
     * callers as is.
     */
    static final List<String> COMPATIBLE_REPORTING_TYPE = Collections
        .unmodifiableList(Arrays.asList("boards", "sprints"));

    @Override
    protected List<String> getCompatibleReportingTypes() {
        return COMPATIBLE_REPORTING_TYPE;
    }

    /**
     * This method returns a {@code AgileIssuesProvider} according to the type of reporting specified in the config,
     * set up with the {@link SprintHealth#DEFAULT_FIELDS}.
     * @param config {@link AgileGadgetConfig} configuration holding the reporting entity type.
     * @return The {@link AgileIssuesProvider} for the reporting entity type of the 'config' param.
     */
    AgileIssuesProvider getProvider(AgileGadgetConfig config) {
        AgileIssuesProvider provider = this.getAgileIssuesProvider(config.getReportingEntityType());
        // Applied to every provider returned here, so getAgileData uses this gadget's field list.
        provider.setStaticConfig(DEFAULT_FIELDS);
        return provider;
    }

    /**
     * It returns an {@link AgileGadgetReponseData} with the sprints and issues retrieved by the provider.
     * @param gadget {@link GadgetModel} whose config is a valid {@link AgileGadgetConfig}.
     * @param extraParams Extra params passed on to the provider. The second one is the issue field
     *                    holding the sprint information, which is set as the sprint field of the result.
     * @return {@link AgileGadgetReponseData} with the data generated.
     */
    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        // TODO: This code is duplicated in all Agile backed gadgets
        // We have to put the duplicate code in one base class for all the agile gadgets.
        AgileGadgetConfig config = GadgetRequesterUtils.getConfig(gadget, AgileGadgetConfig.class);
        // A missing reporting type defaults to boards, so the active-sprint filter below applies.
        if (config.getReportingEntityType() == null) {
            config.setReportingEntityType("boards");
        }
        // In case  it is using boards, the gadget is not expecting other sprints than certain 'active' sprints.
        boolean usesBoards = "boards".equals(config.getReportingEntityType());
        if (usesBoards) {
            // Unlike the other sprint gadgets, nElements is not set and the number of sprints or
            // boards is not checked.
            config.setSprintFilter(Arrays.asList("active"));
        }

        AgileIssuesProvider provider = this.getProvider(config);
        AgileGadgetReponseData data = provider.getAgileData(config, extraParams);
        // With fewer than two extra params the sprint field key defaults to "sprint", as in the
        // providers.
        String sprintField = extraParams.size() > 1 ? extraParams.get(1) : "sprint";
        data.setSprintField(sprintField);
        return data;
    }
}
