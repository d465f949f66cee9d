/*
 * Contract for fetching project data as raw maps for a URL, with an optional list of products.
 */
package com.cyrovik.dashboardhub.controllers.providers;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ProjectsProvider {
    Collection<Map> getProjectsFor(String url);

    Collection<Map> getProjectsFor(String url, List<String> products);
}
