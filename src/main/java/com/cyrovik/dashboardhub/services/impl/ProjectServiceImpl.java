/*
 * Looks up a user's projects through an optional ProjectsProvider bean and returns them as maps.
 * When the provider yields null, each lookup returns an empty list instead. getProjectKeysFor
 * builds on the private full lookup and keeps only each project's "key" entry.
 */
package com.cyrovik.dashboardhub.services.impl;

import com.cyrovik.dashboardhub.controllers.providers.ProjectsProvider;
import com.cyrovik.dashboardhub.services.ProjectService;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProjectServiceImpl implements ProjectService{

    /**
     * Optional injection. Each method checks get() for null before using the provider.
     */
    @Autowired(required = false)
    private Provider<ProjectsProvider> projectsProvider;

    private Collection<Map> getProjectsFor(String userKey) {
        if (projectsProvider.get() != null){
            // Copies the provider's result into a new list.
            return projectsProvider.get().getProjectsFor(userKey).stream().collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    @Override
    public Collection<Map> getProjectsFor(String userKey, List<String> projectKeys) {
        if (projectsProvider.get() != null){
            return projectsProvider.get().getProjectsFor(userKey, projectKeys).stream().collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    @Override
    public Collection<String> getProjectKeysFor(String userKey) {
        // Reads each project's "key" entry and casts it to String. A value of another type would
        // throw ClassCastException.
        return getProjectsFor(userKey).stream().map(project -> (String) project.get("key")).collect(Collectors.toList());
    }
}
