/*
 * Fetches a board's sprints through the JiraConnector, attaches their projects, builds and runs
 * the JQL that loads the issues of those sprints, and rewrites the sprint custom field inside the
 * returned issues. Sprints and issues are raw maps, and several methods change them in place.
 * Cloud connectors are handed to JiraSprintDataUtilsCloud. The server path fetches projects for
 * each sprint from its originBoardId. Sprint values inside issue fields may be maps or serialized
 * strings, so the extract helpers accept both forms.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.utils.filter.FilterUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class JiraSprintDataUtils {
    private static final Logger log = LoggerFactory.getLogger(JiraSprintDataUtils.class);
    private static final Map<String, String> GET_SPRINTS_PARAMS;
    private static final String SPRINT_CUSTOM_SCHEMA = "com.pyxis.greenhopper.jira:gh-sprint";
    private static final Pattern ID_PATTERN;
    private static final Pattern NAME_PATTERN;

    /**
     * Null lists become empty ones, so the returned body always has a list under both "sprints"
     * and "issues".
     */
    public static Map createResponse(List activeSprints, List issues) {
        Map<String, List> entityBody = new HashMap<>();
        entityBody.put("sprints", activeSprints == null ? new LinkedList<>() : activeSprints);
        entityBody.put("issues", issues == null ? new LinkedList<>() : issues);
        return entityBody;
    }

    /**
     * Returns the first sprint, in list order, whose state is the string "active"; a null list or
     * no active sprint gives null.
     */
    public static Map getActiveSprint(List<Map> sprints) {
        return sprints == null ? null : (Map)sprints.stream().filter((sprint) -> {
            return "active".equals(sprint.get("state"));
        }).findFirst().orElse(null);
    }

    public static Map getActiveSprint(List<Map> sprints, Long boardId) {
        return sprints == null ? null : (Map)sprints.stream().filter((sprint) -> {
            return "active".equals(sprint.get("state")) && boardId.equals(sprint.get("originBoardId"));
        }).findFirst().orElse(null);
    }

    public static List<Map> getSprints(JiraConnector jiraConnector, Long boardId, Map params) {
        ResponseEntity<List> sprintsResponse = jiraConnector.getBoardsSprints(boardId, params, "");
        // Any status of 400 or above yields null instead of a body, so callers must expect null as
        // well as a list.
        return sprintsResponse.getStatusCode().value() >= 400 ? null : (List)sprintsResponse.getBody();
    }

    /**
     * For cloud boards, every sprint gets the projects of the board; otherwise each sprint's
     * projects come from its own originBoardId.
     */
    public static List<Map> getSprintsWithProjects(JiraConnector jiraConnector, Long boardId, Map params) {
        if (jiraConnector.isCloud()) {
            return JiraSprintDataUtilsCloud.getSprintsWithProjects(jiraConnector, boardId, params);
        } else {
            List<Map> sprints = getSprints(jiraConnector, boardId, params);
            List sprintsWithProject = getSprintsWithProjects(jiraConnector, sprints);
            return sprintsWithProject;
        }
    }

    /**
     * Works like the three-argument getSprintsWithProjects but uses GET_SPRINTS_PARAMS, so only
     * active sprints are requested on either path.
     */
    public static List retrieveActiveSprintsWithProjects(JiraConnector jiraConnector, Long boardId) {
        if (jiraConnector.isCloud()) {
            return JiraSprintDataUtilsCloud.retrieveActiveSprintsWithProjects(jiraConnector, boardId);
        } else {
            List<Map> sprints = getSprints(jiraConnector, boardId, GET_SPRINTS_PARAMS);
            List sprintsWithProject = getSprintsWithProjects(jiraConnector, sprints);
            return sprintsWithProject;
        }
    }

    /**
     * Adds a "projects" entry to each given sprint map in place and returns a new list of those
     * same maps; one board-projects request is made per sprint.
     */
    public static List<Map> getSprintsWithProjects(JiraConnector jiraConnector, List<Map> sprints) {
        List<Map> sprintsWithProject = sprints.stream().map((sprint) -> {
            sprint.put("projects", getSprintProjects(jiraConnector, sprint));
            return sprint;
        }).collect(Collectors.toList());
        return sprintsWithProject;
    }

    private static List<Map> getSprintProjects(JiraConnector jiraConnector, Map sprint) {
        // A sprint without originBoardId gets an empty list and no request is made; the id is read
        // through Number because a parsed number may be an Integer or a Long.
        Object originBoardId = sprint.get("originBoardId");
        if (originBoardId == null) {
            return Collections.emptyList();
        } else {
            long boardId = ((Number)originBoardId).longValue();
            ResponseEntity<List> projectsResponse = jiraConnector.getBoardProjects(boardId);
            List<Map> projects = (List)projectsResponse.getBody();
            return projects;
        }
    }

    /**
     * The field list is defaultFields, then the names taken from metric, then
     * FilterUtils.USER_FILTER_FIELDS, appended by ListUtils.union, which keeps duplicates.
     */
    public static List getSprintIssues(JiraConnector jiraConnector, Map activeSprint, List<String> metric, List<String> defaultFields, String sprintClause) {
        List<String> fields = new LinkedList<>();
        if (defaultFields != null) {
            fields.addAll(defaultFields);
        }

        if (metric != null) {
            fields.addAll(extractFieldsNamesFromMetric(metric));
        }

        // With sprintClause "sprint" and an id of 42, the query is "sprint = 42"; activeSprint
        // must not be null.
        return jiraConnector.execJQL(String.format("%s = %s", sprintClause, activeSprint.get("id")), ListUtils.union(fields, FilterUtils.USER_FILTER_FIELDS), Arrays.asList(new String[]{"changelog"}), null, null, "").getIssues();
    }

    /**
     * With filterId "100", clause "sprint" and sprint ids 3 and 5, the result is "filter = 100 AND
     * sprint in (3,5)"; a null filter with an empty list gives "". The sprints list itself must
     * not be null.
     */
    public static String generateJQL(List<Map> sprints, String sprintClause, String filterId) {
        List<String> clauses = new LinkedList<>();
        if (filterId != null) {
            clauses.add(String.format("filter = %s", filterId));
        }

        if (!sprints.isEmpty()) {
            String sprintsIds = sprints.stream().map((sprint) -> {
                return sprint.get("id").toString();
            }).collect(Collectors.joining(","));
            clauses.add(String.format("%s in (%s)", sprintClause, sprintsIds));
        }

        return clauses.stream().collect(Collectors.joining(" AND "));
    }

    /**
     * Multi-sprint form of getSprintIssues: it builds the same field list but takes its query from
     * generateJQL, so an empty sprint list with no filter sends an empty query.
     */
    public static List getSprintIssues(JiraConnector jiraConnector, List<Map> sprints, List<String> metric, List<String> defaultFields, String sprintClause, String filterId) {
        List<String> fields = new LinkedList<>();
        if (defaultFields != null) {
            fields.addAll(defaultFields);
        }

        if (metric != null) {
            fields.addAll(extractFieldsNamesFromMetric(metric));
        }

        String jql = generateJQL(sprints, sprintClause, filterId);
        List issues = jiraConnector.execJQL(jql, ListUtils.union(fields, FilterUtils.USER_FILTER_FIELDS), Arrays.asList(new String[]{"changelog"}), null, null, "").getIssues();
        return issues;
    }

    /**
     * For "x[id=17,name=Sprint 4,state=closed]" the match is "17". If no "id=" has a comma after
     * it, the result is null, and non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    static Long extractSprintId(String greenhopperClassStr) {
        Matcher matcher = ID_PATTERN.matcher(greenhopperClassStr);
        if (!matcher.find()) {
            return null;
        } else {
            return Long.valueOf(matcher.group());
        }
    }

    /**
     * The lazy match stops at the first comma, so the same input gives "Sprint 4". A name that
     * contains a comma is cut at that comma, and a name with no comma after it gives null.
     */
    static String extractSprintName(String greenhopperClassStr) {
        Matcher matcher = NAME_PATTERN.matcher(greenhopperClassStr);
        if (!matcher.find()) {
            return null;
        } else {
            return matcher.group();
        }
    }

    static Long extractSprintId(Map sprint) {
        return sprint.get("id") instanceof String ? Long.valueOf((String)sprint.get("id")) : ((Number)sprint.get("id")).longValue();
    }

    static String extractSprintName(Map sprint) {
        return sprint.getOrDefault("name", "").toString();
    }

    static Long extractSprintId(Object sprint) {
        return sprint instanceof Map ? extractSprintId((Map)sprint) : extractSprintId((String)sprint);
    }

    static String extractSprintName(Object sprint) {
        return sprint instanceof Map ? extractSprintName((Map)sprint) : extractSprintName((String)sprint);
    }

    /**
     * Replaces each issue's sprint field, a list of sprint maps or strings, with the matching maps
     * from sprints. Ids that are not found are dropped, and a null value is left as it is. Sprint
     * ids must be numbers and unique, since toMap throws IllegalStateException on a repeated key.
     */
    public static void fixSprintField(List<Map> issues, List<Map> sprints, String sprintField) {
        Map<Long, Map> mappedSprints = sprints.stream().collect(Collectors.toMap((sprint) -> {
            return ((Number)sprint.get("id")).longValue();
        }, (sprint) -> {
            return sprint;
        }));
        // Issues are handled in parallel; each task writes only to its own issue's fields map and
        // only reads mappedSprints.
        issues.parallelStream().forEach((issue) -> {
            Map fields = (Map)issue.get("fields");
            List<?> values = (List)fields.get(sprintField);
            if (values != null) {
                List<Long> ids = values.stream().map((value) -> {
                    return extractSprintId((Object)value);
                }).filter(Objects::nonNull).collect(Collectors.toList());
                List<Map> newValue = ids.stream().map((id) -> {
                    return (Map)mappedSprints.get(id);
                }).filter(Objects::nonNull).collect(Collectors.toList());
                fields.put(sprintField, newValue);
            }

        });
    }

    /**
     * For each issue field whose Field definition has a schema custom type equal to the sprint
     * schema, replaces the value list with the name parsed from its first element. Only the first
     * sprint's name remains, and the elements must be strings.
     */
    public static void fixSprintField(List<HashMap> issues, List<Field> fieldList) {
        issues.stream().forEach((issue) -> {
            LinkedHashMap issueFields = (LinkedHashMap)issue.get("fields");
            if (issueFields != null) {
                issueFields.entrySet().stream().forEach((entry) -> {
                    Map.Entry entryMap = (Map.Entry)entry;
                    Optional<Field> field = fieldList.stream().filter((fieldCheck) -> {
                        return fieldCheck.getId().equals(entryMap.getKey());
                    }).findFirst();
                    if (field.isPresent() && field.get().getOtherFields() != null && field.get().getOtherFields().get("schema") != null) {
                        LinkedHashMap schema = (LinkedHashMap)field.get().getOtherFields().get("schema");
                        if (schema.get("custom") != null && schema.get("custom").equals("com.pyxis.greenhopper.jira:gh-sprint") && entryMap.getValue() != null) {
                            List<String> greenhopperClassStrList = (List)entryMap.getValue();
                            if (greenhopperClassStrList != null && greenhopperClassStrList.size() > 0) {
                                issueFields.put(field.get().getId(), extractSprintName(greenhopperClassStrList.get(0)));
                            }
                        }
                    }

                });
                issue.put("fields", issueFields);
            }

        });
    }

    /**
     * Index 1 of metric holds comma-separated field names, so ["x", "summary,status"] gives
     * ["summary", "status"]. The pieces are not trimmed, and a list shorter than two gives an
     * empty list.
     */
    public static List<String> extractFieldsNamesFromMetric(List<String> metric) {
        if (metric != null && metric.size() > 1 && metric.get(1) != null) {
            String fields = metric.get(1);
            return Arrays.asList(fields.split(","));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Keeps the sprints whose state is in allowedStates. A null list, or null or empty states,
     * returns the input list itself without filtering.
     */
    public static List<Map> filterSprintsByState(List<Map> allSprints, List<String> allowedStates) {
        return allSprints != null && allowedStates != null && !allowedStates.isEmpty() ? allSprints.stream().filter((sprint) -> {
            return allowedStates.contains(sprint.get("state"));
        }).collect(Collectors.toList()) : allSprints;
    }

    static {
        Map<String, String> map = new HashMap<>();
        map.put("state", "active");
        GET_SPRINTS_PARAMS = Collections.unmodifiableMap(map);
        // Take the value after "id=" / "name=" up to the next comma in a serialized sprint string
        ID_PATTERN = Pattern.compile("(?<=id=).*?(?=\\,)");
        NAME_PATTERN = Pattern.compile("(?<=name=).*?(?=\\,)");
    }
}
