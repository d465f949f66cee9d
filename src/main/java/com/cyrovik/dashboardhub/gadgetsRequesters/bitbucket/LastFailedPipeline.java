/*
 * Finds the most recent failed pipeline across the configured repositories and attaches its commit
 * and its steps, adding logs for the failed steps. Each repository is paged newest first until a
 * failed pipeline or an empty page turns up. The winners from each repository are then compared by
 * created_on. If no repository has a failure, the result holds a null pipeline and nothing is
 * enriched.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.GRWithReposConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class LastFailedPipeline extends BitbucketGadgetRequesterBase{
    private static final Logger log = LoggerFactory.getLogger(LastFailedPipeline.class);

    /**
     * Kept as a string because the request params map holds string values.
     */
    private static final String PAGE_SIZE = "50";
    static final String FAILED_STATE = "pipeline_state_completed_failed";
    static final String FAILED_STEP_STATE = "pipeline_step_state_completed_failed";
    static final String NO_PROJECT = null;

    /**
     * Returns the first failed pipeline in list order, which is the newest one given the
     * created_on sort. A pipeline whose state or result is missing or malformed counts as not
     * failed, rather than throwing.
     */
    Map findFailedPipeline(List<Map> pipelines){
        return pipelines.stream()
                .filter(pl -> {
                    try{
                        Object resultType = ((Map)((Map)pl.get("state")).get("result")).get("type");
                        return FAILED_STATE.equals(resultType);
                    }catch(Exception e){
                        return false;
                    }
                })
                .findFirst()
                .orElse(null);

    }

    /**
     * Walks pages 1, 2, 3 and so on, since the post-increment sends the current page and then
     * advances. For example, if page 1 holds 50 pipelines with no failure and page 2 has a failure
     * at index 3, the loop stops after two requests. Any failing status throws straight away.
     */
    Map getLastFailedPipeline(String repo){
        Map<String, String> params = new HashMap<>();
        params.put("pagelen", PAGE_SIZE);
        params.put("sort", "-created_on");

        Map lastFailedPipeline = null;
        List pipelines;
        int page = 1;
        boolean hasMore = true;
        while(hasMore){
            params.put("page", ""+ (page++) );

            ResponseEntity<List> res = connector.getPipelines(repo, params);
            checkStatus(res);
            pipelines = (List<Map>) res.getBody();

            lastFailedPipeline = findFailedPipeline(pipelines);

            // Stops as soon as a failure is found or a page comes back empty.
            hasMore = lastFailedPipeline == null && !pipelines.isEmpty();
        }

        if(lastFailedPipeline != null){
            // Tags the pipeline with its slug, because getCommitData and getStepsData read it to
            // address the repository.
            lastFailedPipeline.put("slug", repo);
        }

        return lastFailedPipeline;
    }

    /**
     * Searches the repositories in parallel, drops those with no failure, and picks the newest by
     * created_on. Returns null when no repository has one.
     */
    Map getLastFailedPipeline(List<String> repos){
        return repos.parallelStream()
                .map(repo -> getLastFailedPipeline(repo) )
                .filter(Objects::nonNull)
                .sorted(PIPELINE_COMPARATOR.reversed())
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns null when the pipeline has no target.commit. A failing commit request throws.
     */
    Map getCommitData(Map pipeline){
        Map commit = findCommit(pipeline);

        if(commit != null){
            String slug = (String) pipeline.get("slug");
            String hash = (String) commit.get("hash");

            ResponseEntity<Map> res = connector.getCommit(NO_PROJECT, slug, hash);
            checkStatus(res);

            return res.getBody();
        }

        return null;
    }

    /**
     * The steps list is filled in place with logs before it is returned, so the caller gets the
     * steps together with their logs.
     */
    List getStepsData(Map pipeline){
        String slug = (String) pipeline.get("slug");
        String uuid = (String) pipeline.get("uuid");

        ResponseEntity<List> res = connector.getPipelineSteps(slug, uuid, Collections.emptyMap());
        checkStatus(res);
        populateStepFailedLog(slug, uuid, (List<Map>)res.getBody());
        return (List<Map>) res.getBody();
    }

    /**
     * Reads result.type, falling back to stage.type when there is no result. A step whose type
     * matches either failed constant gets its log text stored under log. A step without a state,
     * or with neither result nor stage, throws.
     */
    private void populateStepFailedLog(String slug, String uuid, List<Map> stepsList){
        Map state, result;
        String type;
        ResponseEntity<String> resLog;
        for(Map stepMap : stepsList){
            state = (Map) stepMap.get("state");

            result = (Map) (state.get("result")!= null ? state.get("result") : state.get("stage"));

            type = (String) result.get("type");
            if(type.equals(FAILED_STATE) || type.equals(FAILED_STEP_STATE)){
                resLog = connector.getPipelineStepLog(slug, uuid, String.valueOf(stepMap.get("uuid")));
                stepMap.put("log", resLog.getBody());
            }
        }
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        GRWithReposConfig config = GadgetRequesterUtils.getConfig(gadget, GRWithReposConfig.class);

        Map pipeline = getLastFailedPipeline(config.getRepositoriesSlugs());

        if(pipeline != null){
            // commitData may be null when the pipeline has no commit, but the key is still set.
            pipeline.put("commitData", getCommitData(pipeline));
            pipeline.put("stepsData", getStepsData(pipeline));
        }

        Map<String, Object> data = new HashMap<>();
        data.put("pipeline", pipeline);

        return data;
    }

}
