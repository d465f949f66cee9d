/*
 * Looks up users and groups through the ConfluenceConnector passed to the constructor. It merges
 * lookups by key and by username, and drops add-on accounts from search results.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.controllers.ConfluenceUsersController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ConfluenceUsersControllerImpl implements ConfluenceUsersController{
    
    private final ConfluenceConnector confConnector;
    
    public ConfluenceUsersControllerImpl(ConfluenceConnector confConnector) {
        this.confConnector = confConnector;
    }
    
    @Override
    public List<Map> getBulkUsers(List<String> usersKey, List<String> usernames, int max) {
        // Results by key come first, then results by username; a user named in both lists appears
        // twice, because no duplicates are removed.
        List<Map> users = new ArrayList<Map>();
        if (usersKey != null && !usersKey.isEmpty()) users.addAll(this.confConnector.getUsersByUserKeys(usersKey));
        if (usernames != null && !usernames.isEmpty()) users.addAll(this.confConnector.getUsersByUsername(usernames));
        return users;
    }

    @Override
    public List<Map> getBulkGroups(List<String> groupnames, int max) {
        return this.confConnector.getGroupsByGroupNames(groupnames);
    }

    @Override
    public List<Map> searchUsers(String searchTerm, int max) {
        List<Map> users = this.confConnector.searchUsers(searchTerm, max);
        // remove add-ons
        return users.stream().filter(user -> {
            // Entries without a username, or whose username starts with "addon_", are removed from
            // the search results.
            return user.get("username") != null && !user.get("username").toString().startsWith("addon_");
        }).collect(Collectors.toList());
    }
    
}
