/*
 * Serves two gadgets from one class, picked by the Type given at construction. It fetches the 40
 * newest pipelines from each repository and keeps the completed ones whose result type matches the
 * Type. The survivors are sorted newest first and returned under pipelines.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.GRWithReposConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class HallOfWidget extends BitbucketGadgetRequesterBase{
    private static final Logger log = LoggerFactory.getLogger(HallOfWidget.class);

    /**
     * Each constant carries the result type string that filterPipelines compares against.
     */
    public enum Type{
        HallOfFame ( "pipeline_state_completed_successful" ),
        HallOfShame ( "pipeline_state_completed_failed" );

        private final String state;

        Type(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    private final Type mType;

    public HallOfWidget(Type hallOfType) {
        this.mType = hallOfType;
    }

    /**
     * Unlike getPipelinesUtil, this does not tag pipelines with their slug. The params map is
     * shared, read-only, by every parallel request.
     */
    List<Map> getPipelines(List<String> repos){
        Map<String, String> params = new HashMap<>();
        params.put("pagelen", "" + 40);
        params.put("sort", "-created_on");

        return repos.parallelStream()
                .map(slug -> {

                    ResponseEntity<List> res = connector.getPipelines(slug, params);
                    checkStatus(res);

                    return (List<Map>) res.getBody();

                })
                .flatMap(List::stream)
                .collect(Collectors.toList());
    }

    /**
     * A pipeline is kept only if its state type is pipeline_state_completed and its
     * state.result.type equals the Type's state. A pipeline with no state, or with no result key,
     * is dropped. For example, a completed pipeline with result pipeline_state_completed_failed is
     * kept by HallOfShame and dropped by HallOfFame.
     */
    List<Map> filterPipelines(List<Map> pipelines){
        return pipelines.stream()
                .filter(pl -> {
                    Map state = (Map) pl.get("state");

                    if(state == null || !state.containsKey("result")){
                        return false;
                    }

                    String resultType = (String) ((Map)state.get("result")).get("type");

                    return "pipeline_state_completed".equals(state.get("type")) &&
                            mType.state.equals(resultType);
                })
                .collect(Collectors.toList());
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        GRWithReposConfig config = GadgetRequesterUtils.getConfig(gadget, GRWithReposConfig.class);

        // No cap is applied after filtering, so n repositories can yield up to 40n pipelines.
        List<Map> pipelines = getPipelines(config.getRepositoriesSlugs());
        pipelines = filterPipelines(pipelines);
        pipelines = sortPipelines(pipelines);
        Map data = new HashMap<>();
        data.put("pipelines", pipelines);

        return data;
    }

}
