/*
 * Builds gadget data from a source connector that is resolved per datasource, and holds the
 * helpers its subclasses share. init must run before any other method, because it stores the
 * connector and context that every helper reads. The helpers run over repositories with parallel
 * streams and call the connector once per repository. Each status of 400 or above becomes a
 * BadRequestToSourceException through checkStatus, and the per-repository lists are flattened into
 * one list. Subclasses chain these helpers in getData, then use sortPipelines and findCommit to
 * order and inspect pipeline maps.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.BitbucketConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.bitbucket.configBeans.ProjectRepo;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.time.ZonedDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class BitbucketGadgetRequesterBase implements GadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(BitbucketGadgetRequesterBase.class);
    @Inject
    private ConnectorsProvider provider;
    /**
     * Left package-private so subclasses can call the connector directly; it is null until init
     * has run.
     */
    BitbucketConnector connector;
    @Inject
    private DHObjectMapper mapper;
    protected Map context;

    @Override
    public void init(DatasourceModel datasource, Map context) {
        this.connector = (BitbucketConnector) provider.getConnector(datasource);
        // The provider returns no connector for this datasource, so init fails and names the
        // requester's class name in the message.
        if(connector == null){
            throw new IllegalArgumentException(
                    "Datasource is not valid for gadget requester: " + this.getClass().getName());
        }
        this.context = context;
    }

    /**
     * Any 4xx or 5xx status throws, and every lower status passes. For example, 404 throws, while
     * 200 and 302 return normally.
     */
    protected void checkStatus(ResponseEntity<?> response){
        if(response.getStatusCode().value() >= 400){
            throw new BadRequestToSourceException(response);
        }
    }

    /**
     * Each project/repository pair is fetched in parallel, and the lists are joined in the order
     * of the input pairs, because collect keeps encounter order. A failing status in any one
     * repository throws out of the stream, so the whole result is lost. loadAll is passed to the
     * connector unchanged.
     */
    List<Map> getPullRequestsUtil(List<ProjectRepo> projectRepos, Map<String, String> params, boolean loadAll){
        return projectRepos.parallelStream()
                .map(prjAndRepo -> {
                    String prj = prjAndRepo.getProjectKey();
                    String slug = prjAndRepo.getRepoSlug();

                    ResponseEntity<List> res = connector.getPullRequests(prj, slug, params, loadAll);
                    checkStatus(res);

                    return (List<Map>)res.getBody();
                })
                .flatMap(List::stream)
                .collect(Collectors.toList());
    }

    /**
     * Each pull request map is swapped for the body that getPrInfo returns for it, with expand
     * passed along. The output keeps the input order and has the same length.
     */
    List<Map> enrichPrsUtil(List<Map> prs, List<String> expand){
        return prs.parallelStream()
                .map(pr -> (Map) connector.getPrInfo(pr, expand).getBody())
                .collect(Collectors.toList());
    }

    List<Map> getPipelinesUtil(List<String> repos, Map<String, String> params) {
        return repos.parallelStream()
                .map(slug -> {

                    ResponseEntity<List> res = connector.getPipelines(slug, params);
                    checkStatus(res);

                    // Each pipeline map is tagged in place with its repository slug, so later
                    // steps such as commit lookups can address the right repository.
                    List<Map> pipelines = (List<Map>) res.getBody();
                    pipelines.stream()
                            .forEach(pipeline -> pipeline.put("slug", slug));

                    return pipelines;

        }).flatMap(List::stream)
          .collect(Collectors.toList());
    }
    /**
     * Orders pipelines by parsing created_on as a zoned date-time. A missing or non-string value
     * makes the sort throw.
     */
    static final Comparator<Map> PIPELINE_COMPARATOR = Comparator
            .comparing(pl -> ZonedDateTime.parse((String)pl.get("created_on")) );
    /**
     * Newest first, because the comparator is reversed. A new list is returned and the input is
     * left unchanged.
     */
    List<Map> sortPipelines(List<Map> pipelines){
        return pipelines.stream()
                .sorted(PIPELINE_COMPARATOR.reversed())
                .collect(Collectors.toList());
    }

    /**
     * Returns null both when target is absent and when target has no commit key.
     */
    Map findCommit(Map pipeline){
        Map target = (Map) pipeline.get("target");
        return target != null && target.containsKey("commit") ? (Map) target.get("commit") : null;
    }
}
