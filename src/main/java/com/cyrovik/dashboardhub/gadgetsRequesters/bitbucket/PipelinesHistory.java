/*
 * Fetches the five newest pipelines from each configured repository and attaches commit data
 * inside each pipeline's target.commit map. It then sorts all the pipelines newest first. No
 * overall cap is applied, so n repositories give up to 5n pipelines.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.GRWithReposConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class PipelinesHistory extends BitbucketGadgetRequesterBase {
    private static final Logger log = LoggerFactory.getLogger(PipelinesHistory.class);
    private static final String PAGE_SIZE = "5";
    static final String NO_PROJECT = null;

    List<Map> getPipelines(List<String> repos){
        Map<String, String> params = new HashMap<>();
        params.put("pagelen", PAGE_SIZE);
        params.put("sort", "-created_on");

        return super.getPipelinesUtil(repos, params);
    }

    /**
     * Relies on the slug tag that getPipelinesUtil adds. The response body is stored under data
     * inside the existing commit map. Pipelines without a commit are skipped, and a failing commit
     * request throws out of the parallel loop.
     */
    void populateWithCommits(List<Map> pipelines){
        pipelines.parallelStream()
                .forEach(pipeline -> {
                    Map commit = findCommit(pipeline);

                    if(commit != null){
                        String slug = (String) pipeline.get("slug");
                        String hash = (String) commit.get("hash");

                        ResponseEntity<Map> res = connector.getCommit(NO_PROJECT, slug, hash);
                        checkStatus(res);

                        commit.put("data", res.getBody());
                    }
                });
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        GRWithReposConfig config = GadgetRequesterUtils.getConfig(gadget, GRWithReposConfig.class);

        List<Map> pipelines = getPipelines(config.getRepositoriesSlugs());
        populateWithCommits(pipelines);
        // Sorting comes after enrichment, because the parallel enrichment does not depend on order
        // and the sort returns a new list.
        pipelines = sortPipelines(pipelines);

        Map data = new HashMap<>();
        data.put("pipelines", pipelines);

        return data;
    }

}
