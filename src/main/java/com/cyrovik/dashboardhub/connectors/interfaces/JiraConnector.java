package com.cyrovik.dashboardhub.connectors.interfaces;

import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.jsonBeans.VersionBean;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

public interface JiraConnector extends DHConnector {

	final static int MAX_JQL       = 2500; // Defines default max of issues retrieved per page
	final static int MAX_BOARDS    = 1000; // Defines the maximum number of boards per page to be retrieved
	final static int MAX_QUEUES    = 1000; // Defines the maximum number of Service Desk Queues per page to be retrieved

	//**************** CONNECTOR METHODS ****************//
	public ResponseEntity<List> getProjects(Map<String, Object> params);

	public ResponseEntity<Map> getProject(String id);

	/**
	 * Ids here are boxed Long, so null compiles at the call site.
	 */
	public ResponseEntity<Collection<VersionBean>> getProjectVersions(Long projectId, Map<String, Object> params);

	/**
	 * Returns a parsed JQLResponse, whereas jqlProxy with the same arguments returns the body as a
	 * raw String. Both take a token alongside params.
	 */
	public JQLResponse execJQL(
			String jql,
			List<String> fields,
			List<String> expand,
			List<String> properties,
			Map<String, Object> params,
			String token);

	public ResponseEntity<String> autocomplete();

	public ResponseEntity<List> getAllFilters(Map<String, ?> params, Map<String, Object> dilatations);

	/**
	 * Map<String, ?> accepts a map of any value type, but nothing except null can be put into it
	 * through this reference.
	 */
	public ResponseEntity<String> jqlProxy(
			String jql,
			List<String> fields,
			List<String> expand,
			List<String> properties,
			Map<String, ?> params,
			String token);

	public ResponseEntity<List> getJqlSuggestions(Map<String, ?> params);

	public ResponseEntity<String> getProjectById(Long projectId);

	public ResponseEntity<Map> getFilterById(Long issueId);

	/**
	 * These lookups declare Exception, so every caller must catch or rethrow the broadest checked
	 * type.
	 */
	public ResponseEntity<String> getFields() throws Exception;

	public ResponseEntity<String> getIssue(Long issueId) throws Exception;

	public Map getIssueChangelog(Long issueId) throws Exception;

    public ResponseEntity<String> getIssueTypes() throws Exception;

	public ResponseEntity<String> getStatuses() throws Exception;

    public ResponseEntity<String> getStatusCategory() throws Exception;

    public ResponseEntity<String> getPriorities() throws Exception;

	public ResponseEntity<List> getBoards(Map<String, ?> params) throws Exception;
    /**
     * Provides the ability to fetch all projects associated with a board.
     *
     * @param id the ID of the board to find projects for.
     * @return list of projects
     */
    public ResponseEntity<List> getBoardProjects(Long id);

	public ResponseEntity<String> getBoardConfiguration(Long boardId) throws Exception;

	/**
	 * Two overloads. The second adds a dilatations map, which getAllFilters and getGroupUsers also
	 * take.
	 */
	public ResponseEntity<List> getBoardsSprints(Long boardId, Map<String, ?> params, String state);

	public ResponseEntity<List> getBoardsSprints(Long boardId, Map<String, ?> params, String state, Map<String, Object> dilatations);

	public ResponseEntity<Map> getServiceDesk(String serviceDeskId, Map<String, ?> params) throws Exception;

	public List<Map> getAllServiceDesks(Map<String, ?> params);

	public ResponseEntity<Map> getQueue(String serviceDeskId, String queueId) throws Exception;

	public List<Map> getQueues(String serviceDeskId, Map<String, ?> params) throws Exception;

    public ResponseEntity<String> me();

    public ResponseEntity<String> serverInfo();
    public ResponseEntity<String> configuration();

    public ResponseEntity<List> getGroupUsers(String groupName, Map<String, ?> params, Map<String, Object> dilatations);

    /****************** CONNECTOR UTILS FOR OTHER COMMON CONNECTORS *****************/
    /**
     * Gets users profile settings based on their usernames.
     * Resolves a multi user profile using a list of usernames, displayNames
     * */
    public List bulkGetUsers(Collection<String> usernames);

    ResponseEntity<List> getFilteredProjects(String query);

	public Map getSprint(String sprint);

	boolean isCloud();

}
