/*
 * Declares the Bitbucket connector contract for workspaces, members, projects, repositories, pull
 * requests, commits, pipelines, steps, deployments and environments; every call except the
 * deprecated one returns a Spring ResponseEntity wrapping a raw List, Map, Integer or String body.
 * List methods take a string params map, and several also take a boolean all flag.
 */
package com.cyrovik.dashboardhub.connectors.interfaces;

import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public interface BitbucketConnector extends DHConnector {


	/**
	 * Only cloud and datacenter host types are declared here, while other connectors in this
	 * package also define a self type.
	 */
	final static String HOST_TYPE_CLOUD = "cloud";
	final static String HOST_TYPE_DATACENTER = "datacenter";

	/**
	 * Count caps are plain int constants: pull requests and deployments allow 1000, and the other
	 * kinds allow 500.
	 */
	final static int MAX_WORKSPACES = 500;
	final static int MAX_PROJECTS = 500;
	final static int MAX_REPOSITORIES = 500;
	final static int MAX_PULL_REQUESTS = 1000;
	final static int MAX_PIPELINE_STEPS = 500;
	final static int MAX_DEPLOYMENTS = 1000;


	ResponseEntity<Map> getUser(String workspaceName, String userId);

	ResponseEntity<List> getWorkspaceMembers();

	ResponseEntity<Integer> countWorkspaceMembers();

	ResponseEntity<List> getRepositories(String workspace, Map<String, String> params, boolean all);

	ResponseEntity<List> searchRepositories(Map<String, String> params, boolean all);

	ResponseEntity<Map> getRepository(String workspace, String repo_slug);

	ResponseEntity<List> getPrs(String repo_owner, String repo_slug);

	/**
	 * Takes a pull request as a raw Map plus a list of property names, rather than workspace and
	 * repository identifiers.
	 */
	ResponseEntity<Map> getPrInfo(Map pr, List<String> props);

	ResponseEntity<List> getPullRequests(String repoOwner, String repoSlug, Map<String, String> params, boolean all);

	public ResponseEntity<Integer> countPullRequests(String workspaceName, String repoSlug,  Map<String, String> params);


	ResponseEntity<Map> getCommit(String workspaceName, String repoSlug, String commitHash);

	ResponseEntity<List> getPipelines(String repoName, Map<String, String> params);

	ResponseEntity<Map> getPipeline(String repoName, String pipelineUuid);

	ResponseEntity<List> getPipelineSteps(String workspace, String repoName, Map<String, String> params);

	ResponseEntity<List> getDeployments(String workspace, Map<String, String> params, boolean all);

	ResponseEntity<Map> getDeployment(String workspace, String pipelineUuid);

	ResponseEntity<Map> getEnvironment(String workspace, String pipelineUuid);

	ResponseEntity<List> getWorkspaces(Map<String, String> params, boolean all);

	ResponseEntity<List> getProjects(Map<String, String> params, boolean all);

	ResponseEntity<String> getPipelineStepLog(String workspace, String repo_slug, String uid);

	/**
	 * The annotation makes any caller get a deprecation warning at compile time.
	 */
	@Deprecated
	String getProjectFromDs();
}
