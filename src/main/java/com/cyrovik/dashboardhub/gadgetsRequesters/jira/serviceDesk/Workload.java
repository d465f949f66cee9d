/*
 * Reads the workload config, sets its group-by field on the inherited AgentWorkload requester and
 * then delegates to getWorkLoadData, so the grouping must be set before that call.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.WorkloadConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.List;

public class Workload extends AgentWorkload {

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        WorkloadConfig config =  GadgetRequesterUtils.getConfig(gadget, WorkloadConfig.class);
        setTargetGroupByField(config.getGroupByField());
        return super.getWorkLoadData(config);
    }
}
