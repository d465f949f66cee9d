/*
 * Static helpers over context and project maps: one reads the content-filtering flag, the other
 * keeps only the projects that own at least one of the given issues.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class ContextUtils {

    /**
     * Returns false when the context has no applyContentFiltering entry.
     */
    public static final boolean hasContextFilterJql(Map context) {
        if (context.containsKey("applyContentFiltering")) {
            return (boolean) context.get("applyContentFiltering");
        }
        return false;
    }

    /**
     * Collects each issue's fields.project.key, then filters projects by key in their original
     * order. Example: issues in A and C with projects A, B, C gives A, C. Null issues leave no
     * keys, so every project is dropped; null projects give an empty list.
     */
    public static List<Map> removeEmptyProjects(List<Map> projects, List issues) {
        List<String> projectList = new ArrayList<>();
        if (issues != null) {
            issues.stream().forEach((issue) -> {
                Map issueFields = (Map) ((Map) issue).get("fields");
                Map issueProject = (Map) issueFields.get("project");
                if (!projectList.contains(String.valueOf(issueProject.get("key")))) {
                    projectList.add(String.valueOf(issueProject.get("key")));
                }

            });
        }

        if (projects != null) {
            return projects.stream().filter((project) -> {
                return projectList.contains(project.get("key"));
            }).collect(Collectors.toList());
        }

        return Collections.emptyList();
    }

}
