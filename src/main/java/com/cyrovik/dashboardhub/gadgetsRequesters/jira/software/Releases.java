/*
 * Builds release data per configured project. getProjects fetches each project, and getVersions
 * filters that project's versions by date period and status, sorts them newest first and caps the
 * count per project. getData then runs one JQL search per project over the issues in its kept
 * versions. The result is a list of maps with project id, name, key, versions and issues, or an
 * empty list when no version survives the filtering.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.jsonBeans.VersionBean;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDateUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraSprintDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.TimePeriodOption;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.TimePeriodUtil;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Releases extends JiraBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(Releases.class);

    /**
     * These base fields are always requested, and each project's field list is copied from them
     * before the metric's fields are appended.
     */
    private static final List<String> JQL_DEFAULT_FIELDS = Arrays.asList("status", "id", "fixVersions");
    @Inject
    private DHObjectMapper mapper;

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {

        ReleaseConfig config = GadgetRequesterUtils.getConfig(gadget, ReleaseConfig.class);

        try {
            List<Field> instanceFields = getFields();
            List<Map> projectsData = this.getProjects(config);
            List<VersionBean> versions = this.getVersions(config, projectsData);

            // When no project has a kept version, the result is an empty list with no per-project
            // entries at all.
            if (versions.isEmpty()) {
                return Collections.emptyList();
            }

            return projectsData.parallelStream().map(project -> {
                String projectId = (String) project.get("id");
                String projectName = (String) project.get("name");
                String projectKey = (String) project.get("key");
                Map<String, Object> data = new HashMap<>();
                data.put("project", projectId);
                data.put("projectName", projectName);
                data.put("projectKey", projectKey);
                // Versions are matched to the project by comparing the project id against the
                // version's project id as strings.
                List<VersionBean> projectVersions = versions.stream().filter(version -> projectId.equals(version.getProjectId().toString())).collect(Collectors.toList());
                data.put("versions", projectVersions);
                // A project with no kept versions gets an empty issue list and no query is run for
                // it.
                if (projectVersions.isEmpty()) {
                    data.put("issues", Collections.emptyList());
                    return data;
                }

                // quotes in version names are escaped so they stay inside the JQL literal
                String jql = String.format("project in (%s) AND fixVersion in (%s)",
                        projectId,
                        String.join(",", projectVersions.stream().map(v -> String.format("'%s'", v.getName().replace("\\", "\\\\").replace("'", "\\'"))).collect(Collectors.toList()))
                );

                List<String> fields = new LinkedList<>(JQL_DEFAULT_FIELDS);
                fields.addAll(JiraSprintDataUtils.extractFieldsNamesFromMetric(config.getMetric()));

                // An empty options map is passed here rather than null.
                List issues = this.execJQLwithFilterFields(jql, fields, instanceFields, null, null, new HashMap<>(), null).getIssues();
                data.put("issues", issues);
                return data;
            }).collect(Collectors.toList());
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }

    /**
     * A projects list takes precedence over the single project, which is turned into a string.
     * With neither set the list is empty, which leads to an empty result.
     */
    private List<String> getProjectsFromConfig(ReleaseConfig config) {
        List<String> projects = new LinkedList<>();
        if (config.getProjects() != null) {
            projects.addAll(config.getProjects());
        } else if (config.getProject() != null) {
            projects.add("" + config.getProject());
        }
        return projects;
    }

    private List<Map> getProjects(ReleaseConfig config) {
        return getProjectsFromConfig(config).parallelStream().map(projectId -> {
            // The response status is not checked, and the body is used directly as the project
            // map.
            return (Map) this.jiraConnector.getProject(projectId).getBody();
        }).collect(Collectors.toList());
    }

    private List<VersionBean> getVersions(ReleaseConfig config, List<Map> projectsData) {
        // A null status setting becomes an empty list, which accepts every version.
        List<String> statusAccepted = config.getStatus() == null ? new LinkedList<>() : config.getStatus();

        return projectsData.parallelStream().map(projectData -> {
            Collection<VersionBean> data = this.mapper.convertValue(projectData.get("versions"), new TypeReference<Collection<VersionBean>>() {
            });

            return data.stream().filter(version -> {
                // The time-period filter applies only to versions with a release date; undated
                // versions always pass it.
                if (config.getByTime() && version.getReleaseDate() != null) {
                    return TimePeriodUtil.matchOptionTimePeriod(
                            TimePeriodOption.getById(config.getTimePeriod().intValue()), version.getReleaseDate()
                    );
                } else {
                    return true;
                }
            }).filter(version -> {
                if (statusAccepted.isEmpty()) {
                    return true;
                }
                // A version that is both released and archived passes if either "released" or
                // "archived" is selected. "unreleased" matches only versions that are neither.
                return (version.isReleased() && statusAccepted.contains("released"))
                        || (version.isArchived() && statusAccepted.contains("archived"))
                        || (!version.isArchived() && !version.isReleased() && statusAccepted.contains("unreleased"));
            }).sorted((v1, v2) -> {
                // Sorts by release date, newest first. Undated versions count as 0 milliseconds,
                // so they sort last.
                Long v1Time = v1.getReleaseDate() != null ? JiraDateUtils.getMillisFrom(v1.getReleaseDate()) : 0L;
                Long v2Time = v2.getReleaseDate() != null ? JiraDateUtils.getMillisFrom(v2.getReleaseDate()) : 0L;
                return v2Time.compareTo(v1Time);
            }).collect(Collectors.toList());

        }).flatMap(versions -> versions.stream().limit(config.getReleaseAmount().intValue())).collect(Collectors.toList());
    }

}
