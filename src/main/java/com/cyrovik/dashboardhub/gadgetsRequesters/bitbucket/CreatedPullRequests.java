/*
 * Lists open pull requests, fetching every page, for the project/repository pairs that the gadget
 * config yields for the datasource's project. Each one is then replaced by its full info with no
 * expansions, and the list is returned under pullRequests.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.GRWithReposConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.ProjectRepo;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreatedPullRequests extends BitbucketGadgetRequesterBase {
    private static final Logger log = LoggerFactory.getLogger(CreatedPullRequests.class);

    /**
     * Passes loadAll as true, so all pages of open pull requests are requested rather than only
     * the first.
     */
    List<Map> getPullRequests(List<ProjectRepo> repos){
        Map<String, String> params = new HashMap<>();
        params.put("state", "OPEN");
        return super.getPullRequestsUtil(repos, params, true);
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        GRWithReposConfig config = GadgetRequesterUtils.getConfig(gadget, GRWithReposConfig.class);

        // Needs init to have set the connector, since the datasource's project comes from the
        // connector itself.
        List<Map> prs = getPullRequests(config.getAnyProjectRepoConfig(connector.getProjectFromDs()));
        // Sends an empty expand list, so no extra sections are asked for in each pull request's
        // info.
        List<Map> enrichedPrs = enrichPrsUtil(prs, Collections.emptyList());

        Map data = new HashMap<>();
        data.put("pullRequests", enrichedPrs);
        return data;
    }


}
