/*
 * Looks up users and groups in bulk or by search query, returning each as a raw map, with a
 * maxResults limit per call.
 */
package com.cyrovik.dashboardhub.controllers;

import java.util.List;
import java.util.Map;

public interface ConfluenceUsersController {

    public List<Map> getBulkUsers(List<String> userKeys, List<String> usernames, int maxResults);

    public List<Map> getBulkGroups(List<String> groupNames, int maxResults);

    public List<Map> searchUsers(String query, int maxResults);
}
