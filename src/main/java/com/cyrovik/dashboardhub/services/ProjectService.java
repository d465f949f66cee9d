/*
 * Declares project lookups for a user: project data limited to given keys, and the user's project
 * keys.
 */
package com.cyrovik.dashboardhub.services;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ProjectService {
    /**
     * The permission rules test only whether this result is empty.
     */
    Collection<Map> getProjectsFor(String userKey, List<String> projectKeys);
    Collection<String> getProjectKeysFor(String userKey);
}
