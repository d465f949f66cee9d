/*
 * Lists open pull requests for the project/repository pairs that the config yields for the
 * datasource's project, asking only for the page the connector returns first. Each pull request is
 * then replaced by its info with the commit section expanded, and the list is returned under
 * pullRequests.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.GRWithReposConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.ProjectRepo;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenPullRequests extends BitbucketGadgetRequesterBase {
    private static final Logger log = LoggerFactory.getLogger(CreatedPullRequests.class);
    /**
     * Asks getPrInfo to include commit details in each pull request's info.
     */
    private static final List<String> EXPAND = Arrays.asList("commit");

    List<Map> getPullRequests(List<ProjectRepo> repos){
        Map<String, String> params = new HashMap<>();
        params.put("state", "OPEN");
        // Passes loadAll as false, so only one page per repository is requested, unlike the
        // requesters that pass true.
        return super.getPullRequestsUtil(repos, params, false);
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        GRWithReposConfig config = GadgetRequesterUtils.getConfig(gadget, GRWithReposConfig.class);

        List<Map> prs = getPullRequests(config.getAnyProjectRepoConfig(connector.getProjectFromDs()));
        List<Map> enrichedPrs = enrichPrsUtil(prs, EXPAND);

        Map data = new HashMap<>();
        data.put("pullRequests", enrichedPrs);
        return data;
    }


}
