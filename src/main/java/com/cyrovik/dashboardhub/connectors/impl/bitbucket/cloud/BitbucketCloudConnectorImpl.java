/*
 * Implements the Bitbucket connector against the Bitbucket Cloud 2.0 REST API by building
 * workspace-scoped paths and sending them through the shared ServerConnector. The workspace comes
 * from the connector's "workspaceId" property on each call. Single-item lookups run inline, while
 * paged listings, counts and pull-request details go to function objects created per call. The
 * interface's project arguments are ignored, because every path is keyed by workspace and
 * repository slug.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud;

import static java.lang.String.format;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.BitbucketCountResultsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetCommitFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetDeploymentsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetPipelineStepsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetPrInfoFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetPrsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetPullRequestsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetRepositoriesFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.cloud.functions.GetWorkspacesFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.BitbucketConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class BitbucketCloudConnectorImpl implements BitbucketConnector {
    private static final Logger log = LoggerFactory.getLogger(BitbucketCloudConnectorImpl.class);

    private ServerConnector connector;

    public BitbucketCloudConnectorImpl(ServerConnector connector) {
        this.connector = connector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public String getProjectFromDs() {
        // Returns null because nothing in this connector is scoped by project.
        return null;
    }

    /**
     * Probes access with a one-item, single-page repository listing. There is no false path: the
     * result is true unless the request or ResponseChecker.checkStatus throws.
     */
    @Override
    public boolean isValid() {
        Map<String, String> params = new HashMap<>();
        params.putIfAbsent("pagelen", "1");
        ResponseEntity<List> repos = getRepositories(null, params, false);
        ResponseChecker.checkStatus(repos);
        return true;
    }

    /**
     * Read from the connector property on every call, not cached in a field.
     */
    public String getWorkspace() {
        return this.connector.getProperty("workspaceId", String.class);
    }

    @Override
    public ResponseEntity<Map> getUser(final String workspace, final String accountId) {
        Map<String, String> params = Collections.emptyMap();
        String path = "/2.0/workspaces/%s/members/%s";
        return this.connector.executeRequest(format(path, workspace, accountId), params, Map.class);
    }

    @Override
    public ResponseEntity<List> getWorkspaceMembers() {
        String path = format("/2.0/workspaces/%s/members", getWorkspace());
        ResponseEntity<Map> res = connector.executeRequest(path, Collections.emptyMap(), Map.class);
        return res.getStatusCodeValue() < 400 ?
                new ResponseEntity((List) res.getBody().get("values"), res.getStatusCode()) :
                new ResponseEntity(res.getStatusCode());
    }

    @Override
    public ResponseEntity<Integer> countWorkspaceMembers() {
        String path = format("/2.0/workspaces/%s/members", getWorkspace());
        return new BitbucketCountResultsFunc(this.connector).exec(path, Collections.emptyMap());
    }

    @Override
    public ResponseEntity<List> getRepositories(String project, Map<String, String> params, boolean loadAll) {
        return new GetRepositoriesFunc(this.connector, getWorkspace()).exec(params, loadAll);
    }

    @Override
    public ResponseEntity<List> searchRepositories(Map<String, String> params, boolean loadAll) {
        if (params.containsKey("limit")) {
            params.put("pagelen", params.remove("limit"));
        }
        if (params.containsKey("name")) {
            params.put("q", "name ~ \"" + params.remove("name") + "\"");
        } else if (params.containsKey("slug")) {
            params.put("q", "slug = \"" + params.remove("slug") +"\"");
            params.remove("project");
        }
        return getRepositories(null, params, loadAll);
    }

    @Override
    public ResponseEntity<Map> getRepository(String project, String repoSlug) {
        String path = format("/2.0/repositories/%s/%s", getWorkspace(), repoSlug);
        return connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<List> getPrs(String project, String repoSlug) {
        return new GetPrsFunc(this.connector, getWorkspace()).exec(repoSlug);
    }

    @Override
    public ResponseEntity<Map> getPrInfo(Map pullRequest, List<String> expand) {
        return new GetPrInfoFunc(this.connector, getWorkspace()).exec(pullRequest, expand);
    }

    @Override
    public ResponseEntity<List> getPullRequests(String project, String repoSlug, Map<String, String> params, boolean loadAll) {
        return new GetPullRequestsFunc(this.connector, getWorkspace()).exec(repoSlug, params, loadAll);
    }

    @Override
    public ResponseEntity<Integer> countPullRequests(String project, String repoSlug, Map<String, String> params) {
        String path = format("/2.0/repositories/%s/%s/pullrequests", getWorkspace(), repoSlug);
        return new BitbucketCountResultsFunc(this.connector).exec(path, params);
    }

    @Override
    public ResponseEntity<Map> getCommit(String project, String repoSlug, String hash) {
        return new GetCommitFunc(this.connector, getWorkspace()).exec(repoSlug, hash);
    }

    @Override
    public ResponseEntity<List> getPipelines(String repoSlug, Map<String, String> params) {
        String path = format("/2.0/repositories/%s/%s/pipelines/", getWorkspace(), repoSlug);
        ResponseEntity<Map> res = this.connector.executeRequest(path, params, Map.class);
        if (res.getStatusCodeValue() < 400) {
            List pipelines = (List) res.getBody().get("values");
            return new ResponseEntity(pipelines, res.getStatusCode());
        } else {
            throw new BadRequestToSourceException(res);
        }
    }

    @Override
    public ResponseEntity<Map> getPipeline(String repoSlug, String pipelineUuid) {
        String path = format("/2.0/repositories/%s/%s/pipelines/%s", getWorkspace(), repoSlug, pipelineUuid);
        return this.connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<List> getPipelineSteps(String repoSlug, String pipelineUuid, Map<String, String> options) {
        return new GetPipelineStepsFunc(this.connector, getWorkspace()).exec(repoSlug, pipelineUuid, options);
    }

    @Override
    public ResponseEntity<List> getDeployments(String repoSlug, Map<String, String> options, boolean loadAll) {
        return new GetDeploymentsFunc(this.connector, getWorkspace()).exec(repoSlug, options, loadAll);
    }

    @Override
    public ResponseEntity<Map> getDeployment(String repoSlug, String deploymentUuid) {
        String path = format("/2.0/repositories/%s/%s/deployments/%s", getWorkspace(), repoSlug, deploymentUuid);
        return this.connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<Map> getEnvironment(String repoSlug, String environmentUuid) {
        String path = format("/2.0/repositories/%s/%s/environments/%s", getWorkspace(), repoSlug, environmentUuid);
        return this.connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<List> getWorkspaces(Map<String, String> params, boolean loadAll) {
        return new GetWorkspacesFunc(this.connector).exec(params, loadAll);
    }

    @Override
    public ResponseEntity<List> getProjects(Map<String, String> params, boolean loadAll) {
        // Always throws, because projects cannot be listed through this connector.
        throw new RuntimeException("Method 'getProjects()' is not supported by BitbucketCloudConnector");
    }

    @Override
    public ResponseEntity<String> getPipelineStepLog(String repoSlug, String pipelineUuid, String stepUuid) {
        String path = format("/2.0/repositories/%s/%s/pipelines/%s/steps/%s/log",
                getWorkspace(), repoSlug, pipelineUuid, stepUuid);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        return connector.executeRequest(Request.MethodType.GET, path, Collections.emptyMap(), headers, String.class);
    }


}
