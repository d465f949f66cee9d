/*
 * Implements the Bitbucket connector for a datacenter server. Each supported call either builds a
 * short-lived function object around the same ServerConnector or sends a single request directly.
 * Paged list calls go through BitbucketDatacenterBaseFunc.getData, which throws on error statuses,
 * while single-object calls return the raw response with whatever status the server gave. Calls
 * with no datacenter counterpart throw a RuntimeException, except countWorkspaceMembers, which
 * logs and answers zero.
 */
package com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter;

import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.BitbucketCountResultsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.GetCommitFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.GetPrInfoFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.GetProjectsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.GetPrsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.GetPullRequestsFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.GetRepositoriesFunc;
import com.cyrovik.dashboardhub.connectors.impl.bitbucket.datacenter.functions.SearchRepositoriesFunc;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.BitbucketConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class BitbucketDatacenterConnectorImpl implements BitbucketConnector {
    private static final Logger log = LoggerFactory.getLogger(BitbucketDatacenterConnectorImpl.class);
    /**
     * Every function object below is built around this connector; each call makes a new instance,
     * so nothing else is kept between calls.
     */
    private ServerConnector connector;

    public BitbucketDatacenterConnectorImpl(ServerConnector connector) {
        this.connector = connector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public String getProjectFromDs() {
        return connector.getProperty("projectKey", String.class);
    }

    @Override
    public boolean isValid() {
        // The check fetches at most one repository. With no "slug" key, searchRepositories goes
        // straight to SearchRepositoriesFunc, whose paging helper throws
        // BadRequestToSourceException on any status of 400 or more.
        Map<String, String> params = new HashMap<>();
        params.putIfAbsent("limit", "1");
        ResponseEntity<List> repos = searchRepositories(params, false);
        ResponseChecker.checkStatus(repos);
        // Reached only when neither the request nor the status checks threw, so a failed check
        // surfaces as an exception, never as false.
        return true;
    }

    @Override
    public ResponseEntity<Map> getUser(String projectKey, String userSlug) {
        // The avatar size is fixed in the pattern; projectKey plays no part in the path, and no
        // further query parameters are sent.
        final String pathPattern = "/rest/api/1.0/users/%s?avatarSize=64";
        String path = String.format(pathPattern, userSlug);
        return connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<List> getWorkspaceMembers() {
        // Workspace, pipeline and deployment calls have no datacenter counterpart here and throw
        // at once rather than returning an empty result.
        throw new RuntimeException("Method 'getWorkspaceMembers()' is not supported by BitbucketDatacenterConnector");
    }

    @Override
    public ResponseEntity<Integer> countWorkspaceMembers() {
        // Unlike the other unsupported methods this one does not throw, so callers counting
        // members get 0 with status 200.
        log.warn("Method 'countWorkspaceMembers()' is not supported by BitbucketDatacenterConnector");
        return new ResponseEntity<>(0, HttpStatus.OK);
    }

    @Override
    public ResponseEntity<List> getRepositories(String project, Map<String, String> params, boolean loadAll) {
        return new GetRepositoriesFunc(connector).exec(project, params, loadAll);
    }


    @Override
    public ResponseEntity<List> searchRepositories(Map<String, String> params, boolean loadAll) {
        // A "slug" turns the search into a direct lookup of one repository; "project" may be
        // absent, and getRepository then uses the datasource project key.
        if (params.containsKey("slug")) {
            ResponseEntity<Map> response = getRepository(params.get("project"), params.get("slug"));
            // Any status below 400 counts as found; the single body becomes a one-element
            // fixed-size list that keeps the original status.
            if (response.getStatusCodeValue() < 400) {
                List repositories = Arrays.asList(response.getBody());
                return new ResponseEntity<>(repositories, response.getStatusCode());
            }
        }
        // Reached with no slug, or when the direct lookup answered 400 or more; the same params,
        // slug included, then go to the search endpoint.
        return new SearchRepositoriesFunc(connector).exec(params, loadAll);
    }

    @Override
    public ResponseEntity<Map> getRepository(String project, String repoSlug) {
        // A null or empty project falls back to the datasource property, e.g. project "" with
        // projectKey "ABC" gives /rest/api/1.0/projects/ABC/repos/<slug>.
        String actualProject = (project != null && !project.equals("")) ? project : getProjectFromDs();
        String path = String.format("/rest/api/1.0/projects/%s/repos/%s", actualProject, repoSlug);
        // Returned as is without a status check, so callers handle 4xx and 5xx responses
        // themselves.
        return connector.executeRequest(path, Collections.emptyMap(), Map.class);
    }

    @Override
    public ResponseEntity<List> getPrs(String project, String repoSlug) {
        return new GetPrsFunc(connector).exec(project, repoSlug);
    }

    @Override
    public ResponseEntity<Map> getPrInfo(Map pullRequest, List<String> expand) {
        return new GetPrInfoFunc(connector).exec(pullRequest, expand);
    }

    @Override
    public ResponseEntity<List> getPullRequests(String project, String repoSlug, Map<String, String> params, boolean loadAll) {
        return new GetPullRequestsFunc(connector).exec(project, repoSlug, params, loadAll);
    }

    @Override
    public ResponseEntity<Integer> countPullRequests(String project, String repoSlug, Map<String, String> params) {
        // Same endpoint as getPullRequests, but the counting function loads the pages itself up to
        // its element cap and returns only the size.
        String path = String.format("/rest/api/1.0/projects/%s/repos/%s/pull-requests", project, repoSlug);
        return new BitbucketCountResultsFunc(connector).exec(path, params);
    }

    @Override
    public ResponseEntity<Map> getCommit(String project, String repoSlug, String hash) {
        return new GetCommitFunc(connector).exec(project, repoSlug, hash);
    }

    @Override
    public ResponseEntity<List> getPipelines(String repoSlug, Map<String, String> params) {
        throw new RuntimeException("Method 'getPipelines()' is not supported by BitbucketDatacenterConnector");
    }

    @Override
    public ResponseEntity<Map> getPipeline(String repoSlug, String pipelineUuid) {
        throw new RuntimeException("Method 'getPipeline()' is not supported by BitbucketDatacenterConnector");
    }

    @Override
    public ResponseEntity<List> getPipelineSteps(String repoSlug, String pipelineUuid, Map<String, String> options) {
        throw new RuntimeException("Method 'getPipelineSteps()' is not supported by BitbucketDatacenterConnector");
    }

    @Override
    public ResponseEntity<List> getDeployments(String repoSlug, Map<String, String> options, boolean loadAll) {
        throw new RuntimeException("Method 'getDeployments()' is not supported by BitbucketDatacenterConnector");
    }

    @Override
    public ResponseEntity<Map> getDeployment(String repoSlug, String deploymentUuid) {
        throw new RuntimeException("Method 'getDeployment()' is not supported by BitbucketDatacenterConnector");
    }

    @Override
    public ResponseEntity<Map> getEnvironment(String repoSlug, String environmentUuid) {
        throw new RuntimeException("Method 'getEnvironment()' is not supported by BitbucketDatacenterConnector");
    }

    @Override
    public ResponseEntity<List> getWorkspaces(Map<String, String> params, boolean loadAll) {
        throw new RuntimeException("Method 'getWorkspaces()' is not supported by BitbucketDatacenterConnector");
    }


    @Override
    public ResponseEntity<List> getProjects(Map<String, String> params, boolean loadAll) {
        return new GetProjectsFunc(connector).exec(params, loadAll);
    }

    @Override
    public ResponseEntity<String> getPipelineStepLog(String repoSlug, String pipelineUuid, String stepUuid) {
        throw new RuntimeException("Method 'getPipeline()' is not supported by BitbucketDatacenterConnector");
    }
}
