/*
 * Collects the most recent deployments across the configured repositories and enriches each one
 * with its environment, pipeline and commit data. For each repository, one page of PAGE_SIZE
 * deployments is fetched, and every deployment is tagged with the slug and the repository map. The
 * merged results are sorted by last_update_time, newest first, and cut to PAGE_SIZE. Enrichment
 * changes the deployment maps in place and in parallel. Environment and pipeline failures throw,
 * while commit failures are dropped.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.GRWithReposConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.http.ResponseEntity;

public class Deployments extends BitbucketGadgetRequesterBase {

    /**
     * Serves both as the page length for each repository and as the overall cap. With three
     * repositories, up to 18 deployments are fetched and 6 are kept.
     */
    static final int PAGE_SIZE = 6;

    /**
     * Parses last_update_time, and it is this field, not the started_on sort sent to the source,
     * that decides the final order.
     */
    static final Comparator<Map> DP_UPDATED_COMPARATOR = Comparator
            .comparing(pl -> ZonedDateTime.parse((String) pl.get("last_update_time")) );

    /**
     * Passed as the project argument to connector calls that take one.
     */
    static final String NO_PROJECT = null;

    List<Map> getDeployments(String repo, Map<String, String> params) {
        ResponseEntity<List> resDeployments = connector.getDeployments(repo, params, false);
        checkStatus(resDeployments);
        return (List<Map>) resDeployments.getBody();
    }

    Map getRepository(String repo){
        ResponseEntity<Map> resRepo = connector.getRepository(NO_PROJECT, repo);
        checkStatus(resRepo);

        return resRepo.getBody();
    }

    /**
     * The repository is fetched once per slug, and that same map object is shared by every
     * deployment of the slug.
     */
    List<Map> getDeploymentsBySlug(String repo) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagelen", "" + PAGE_SIZE);
        params.put("sort", "-state.started_on");

        Map repository = getRepository(repo);

        return getDeployments(repo, params).stream()
                .map(deployment -> {

                    deployment.put("repoSlug", repo);
                    deployment.put("repository", repository);

                    return deployment;
                })
                .collect(Collectors.toList());
    }

    /**
     * The source orders each repository's page by start time, but the merged list is sorted again
     * by last update before the limit is applied.
     */
    List<Map> getDeployments(List<String> repos) {
        return repos.parallelStream()
                .map(repo -> getDeploymentsBySlug(repo))
                .flatMap(List::stream)
                .sorted(DP_UPDATED_COMPARATOR.reversed())
                .limit(PAGE_SIZE)
                .collect(Collectors.toList());
    }

    Map loadEnvironment(String repoSlug, String envUuid){
        ResponseEntity<Map> res = connector.getEnvironment(repoSlug, envUuid);
        checkStatus(res);

        return res.getBody();
    }

    /**
     * Catches every exception, including the BadRequestToSourceException from checkStatus, and
     * returns null instead.
     */
    Map loadCommitData(String slug, String hash){
        try{
            ResponseEntity<Map> res = connector.getCommit(NO_PROJECT, slug, hash);
            checkStatus(res);

            return res.getBody();
        }catch(Exception e){
            return null;
        }
    }

    Map loadPipelineData(String slug, String pipelineUuid){
        ResponseEntity<Map> res = connector.getPipeline(slug, pipelineUuid);
        checkStatus(res);

        return res.getBody();
    }

    /**
     * Each deployment must have an environment map and a release map that holds commit and
     * pipeline maps. If any of them is missing, the parallel loop throws and the other enrichments
     * may be left partly done.
     */
    void enrichDeployments(List<Map> deployments){
        deployments.parallelStream()
                .forEach(deployment -> {
                    String slug = (String) deployment.get("repoSlug");
                    String envUuid = (String) ((Map)deployment.get("environment")).get("uuid");

                    Map release = (Map) deployment.get("release");
                    String commitHash = (String) ((Map)release.get("commit")).get("hash");
                    String pipelineUuid = (String) ((Map)release.get("pipeline")).get("uuid");

                    deployment.put("environmentData", loadEnvironment(slug, envUuid) );
                    deployment.put("pipelineData", loadPipelineData(slug, pipelineUuid) );

                    Map commitData = loadCommitData(slug, commitHash);
                    // When the commit load fails, the commitData key is left out rather than set
                    // to null.
                    if(commitData != null){
                        deployment.put("commitData", commitData);
                    }
                });
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        GRWithReposConfig config = GadgetRequesterUtils.getConfig(gadget, GRWithReposConfig.class);

        List<Map> deployments = getDeployments(config.getRepositoriesSlugs());

        enrichDeployments(deployments);

        Map data = new HashMap<>();
        data.put("deployments", deployments);

        return data;
    }

}
