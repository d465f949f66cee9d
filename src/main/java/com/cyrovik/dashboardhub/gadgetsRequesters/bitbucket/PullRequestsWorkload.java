/*
 * Lists all open pull requests, fetching every page, for the project/repository pairs that the
 * config yields for the datasource's project. Each one is replaced by its info with no expansions,
 * and the list is returned under pullRequests.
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

public class PullRequestsWorkload extends BitbucketGadgetRequesterBase {
    private static final Logger log = LoggerFactory.getLogger(PullRequestsWorkload.class);
    /**
     * The empty list means getPrInfo is asked for no extra sections.
     */
    private static final List<String> EXPAND = Collections.emptyList();

    List<Map> getPullRequests(List<ProjectRepo> repos){
        Map<String, String> params = new HashMap<>();
        params.put("state", "OPEN");
        // Passes loadAll as true, so every page of open pull requests is gathered.
        return super.getPullRequestsUtil(repos, params, true);
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        GRWithReposConfig config = GadgetRequesterUtils.getConfig(gadget, GRWithReposConfig.class);

        String project = connector.getProjectFromDs();
        List<Map> prs = getPullRequests(config.getAnyProjectRepoConfig(project));
        List<Map> enrichedPrs = enrichPrsUtil(prs, EXPAND);

        Map data = new HashMap<>();
        data.put("pullRequests", enrichedPrs);
        return data;
    }


}
