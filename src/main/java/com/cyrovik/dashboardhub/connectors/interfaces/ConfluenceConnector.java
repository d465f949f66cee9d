package com.cyrovik.dashboardhub.connectors.interfaces;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;

/**
 * With these sizes, MAX_SPACES needs 10 pages of 100 (10 × 100 = 1000). MAX_CQL needs 4 pages of
 * 300, with the last page using only 100 of its 300 (3 × 300 = 900, plus 100).
 */
public interface ConfluenceConnector extends DHConnector {

	/**
	 * Defines the max number of pages to extract when dealing with spaces
	 */
	final static int MAX_SPACES = 1000;
	/**
	 * Defines the pagination size to facilitate extracting data, when getting pages we retrieve a set number
	 * at a time to avoid overloading the request and we pick that size according to this constant.
	 */
	final static int SPACE_PAGINATION_SIZE = 100;
	/**
	 * Defines the max number of CQL results to extract
	 */
	final static int MAX_CQL = 1000;
	/**
	 * Defines the pagination size to facilitate extracting data, when getting pages we retrieve a set number
	 * at a time to avoid overloading the request and we pick that size according to this constant.
	 */
	final static int CQL_PAGINATION_SIZE = 300;
	/**
	 * Defines the max number of tasks to extract
	 */
	final static int MAX_TASKS = 300;
	/**
	 * Ten pages of this size add up to MAX_TASKS (10 × 30 = 300).
	 */
	final static int TASKS_PAGINATION_SIZE = 30;
	/**
	 * Defines the max number of popular pages to extract when dealing with spaces
	 */
	final static int MAX_POPULAR_PAGES = 100;

	ResponseEntity<List> getSpaces(Map params, Map options);

	List execCQL(Map rawParams, Map<String, Object> params);

	List searchCQL(Map rawParams, Map<String, Object> params);

	/**
	 * The only method here declaring IOException, so callers of task lookups must handle it.
	 */
	List getInlineTasks(Map taskRequestData, Map params) throws IOException;

	List getUsersByUsername(List<String> usernames);

	ResponseEntity<String> serverInfo();

	ResponseEntity<String> me();

	Map getContent(String sourceIdentifier);

	List<String> getTaskUsernames(Map task);

	List<Map> formatTasks(List<Map> tasks, List<Map> users);

	List<Map> getPopularPages(int maxResults, int days);

	List<Map> getUsersAssignedTasks(List<Map> tasks);

	Map getUserByKey(String key);

	Map getUserByUsername(String username);

	List<Map> getUsersByUserKeys(List<String> currentUserKeys);

	List<Map> getGroupsByGroupNames(List<String> currentGroupNames);

	List<Map> searchUsers(String query, int size);

}
