/*
 * Fetches inline tasks from the task-report endpoint and offers static helpers that reshape one
 * raw task into a display map. getData serialises the spaces and status into a JSON
 * reportParameters string through TasksOptions. It then requests pages of 20 until the server
 * reports no more pages or at least 300 tasks have been gathered. formatTask is independent of the
 * connector: it pulls assignees and body out of the task's HTML with regular expressions and
 * matches usernames against a given list of user maps.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluenceServer.functions.models.TasksOptions;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class GetInlineTasksFunc {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetInlineTasksFunc.class);
    /**
     * Checked only after a whole page is added. With 20-task pages collection stops at exactly
     * 300, but larger pages can go past it.
     */
    private static final int MAX_ELEMENTS = 300;
    public static final String TASKS_PAGINATION_SIZE  = "20";
    /**
     * Group 2 is the text between the end of the opening li tag and "</li>". Since "." does not
     * match line breaks, items that span lines are not matched.
     */
    public static final String EXTRACT_TASK_DATA_PATTERN = "<li(.+?>)(.+?)</li>";
    public static final String REST_INLINETASKS_REPORT = "/rest/inlinetasks/1/task-report";
    /**
     * Captures the quoted value of each data-username attribute, in order of appearance.
     */
    public static final String EXTRACT_USERNAME_PATTERN = "data-username=\"(.+?)\"";

    private final ServerConnector connector;

    /**
     * For each username found in the HTML, the first user map with an equal "username" is added.
     * Unknown names are skipped, and a name that appears twice adds its user twice. A user map
     * without "username" throws NullPointerException.
     */
    static List<Map> getAssignees(String taskHtml, List users) {
        List assignees = new ArrayList();
        List<String> userNames = getTaskUsernames(taskHtml);

        userNames.stream().forEach(userName -> {
            // The whole user list is scanned once for each name.
            List usersFound = (List) users.stream().filter(_user -> {
                Map userMap = (Map) _user;
                return userMap.get("username").equals(userName);
            }).collect(Collectors.toList());

            if (usersFound.size() > 0) {
                assignees.add(usersFound.get(0));
            }
        });

        return assignees;
    }

    static final String parseTaskBody(String taskHtml) {
        String taskHmtlParsed = "";
        final Pattern pattern = Pattern.compile(EXTRACT_TASK_DATA_PATTERN);
        final Matcher matcher = pattern.matcher(taskHtml);
        // Only the last match is kept, so with several li items only the last body is returned;
        // with no match the body is "".
        while (matcher.find()) {
            taskHmtlParsed = matcher.group(2);
        }
        // Each link gets target='_blank', so it opens in a new browser tab or window.
        return taskHmtlParsed.replaceAll("<a ", "<a target='_blank' ");
    }

    public GetInlineTasksFunc(ServerConnector connector) {
        super();
        this.connector = connector;
    }

    /**
     * taskHtml must be non-null, since both helpers hand it to a regex Matcher.
     */
    public static final Map formatTask(Map task, List users) {
        Map formattedTask = new HashMap();

        formattedTask.put("taskId", task.get("taskId"));
        formattedTask.put("assignees", getAssignees((String) task.get("taskHtml"), users));
        formattedTask.put("title", task.get("pageTitle"));
        formattedTask.put("path", task.get("pageUrl"));
        formattedTask.put("body", parseTaskBody((String) task.get("taskHtml")));

        return formattedTask;
    }

    public static final List<String> getTaskUsernames(String taskHtml) {
        List<String> usernames = new ArrayList<>();
        final Pattern pattern = Pattern.compile(EXTRACT_USERNAME_PATTERN);
        final Matcher matcher = pattern.matcher(taskHtml);
        while (matcher.find()) {
            usernames.add(matcher.group(1));
        }
        return usernames;
    }

    public List<Map> getData(Map params) throws IOException {
        // A missing spaces entry becomes an empty list, and a missing status becomes null.
        List spaces = params.containsKey("spaces") ? (List) params.get("spaces") : Arrays.asList();
        String status = params.containsKey("status") ? (String) params.get("status") : null;

        TasksOptions tasksOptions = new TasksOptions(spaces, status);

        ObjectMapper mapper = new ObjectMapper();

        // Jackson serialisation of TasksOptions; its IOException propagates out of getData.
        String reportParameters = mapper.writeValueAsString(tasksOptions);

        Map reportParams = new HashMap();
        reportParams.put("pageSize", TASKS_PAGINATION_SIZE);
        reportParams.put("reportParameters", reportParameters);

        boolean hasMore = true;
        int page = 0;

        List fullTasks = new ArrayList();

        while(hasMore) {
            // The same map is reused, so pageSize and reportParameters stay and only pageIndex
            // changes: 0, 1, 2 and so on.
            reportParams.put("pageIndex", page++);

            ResponseEntity<Map> responseEntity = connector.executeRequest(REST_INLINETASKS_REPORT, reportParams, Map.class);

            ResponseChecker.checkStatus(responseEntity);

            Map result = responseEntity.getBody();

            List tasks = (List) result.get("detailLines");

            fullTasks.addAll(tasks);

            // currentPage is treated as zero-based. For example, with currentPage 0 and totalPages
            // 3 the loop continues (1 < 3); with currentPage 2 it stops (3 < 3 is false).
            int currentPage = (Integer) result.get("currentPage") + 1;
            int totalPages = (Integer) result.get("totalPages");

            hasMore = currentPage < totalPages && fullTasks.size() < MAX_ELEMENTS;
        }

        return fullTasks;
    }
}
