/*
 * Reads Confluence server inline tasks and reshapes them for display. getData pages through the
 * task report endpoint, sending the filter as a JSON string, and collects the raw "detailLines" of
 * each page. formatTask then maps one raw task to taskId, title, path, assignees and body. It gets
 * assignees by matching data-username attributes in the task HTML against a user list, and body
 * from the last li element of that HTML. The static helpers hold no state; only getData uses the
 * connector and mapper.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.confluence.common.models.TasksOptions;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class GetInlineTasksServerFunc {

	private static final Logger LOGGER = LoggerFactory.getLogger(GetInlineTasksServerFunc.class);

    /**
     * Group 2 is the text after the first '>' of an li tag up to the next "</li>", with lazy
     * matching. Without DOTALL, '.' stops at line breaks, so an li body spanning lines does not
     * match; "<li class=\"t\">Do it</li>" gives "Do it".
     */
    public static final String EXTRACT_TASK_DATA_PATTERN = "<li(.+?>)(.+?)</li>";
    public static final String REST_INLINETASKS_REPORT = "/rest/inlinetasks/1/task-report";
    /**
     * Group 1 is one username per attribute, in document order.
     */
    public static final String EXTRACT_USERNAME_PATTERN = "data-username=\"(.+?)\"";

    private final ServerConnector connector;
    
    /**
     * Used only to turn TasksOptions into the JSON text of the reportParameters request parameter.
     */
    private DHObjectMapper mapper = new DHObjectMapperImpl();
    
	//  Extracts the content of the last li tag and makes anchors open in a new tab
	static final String parseTaskBody(String taskHtml) {

        // Stays empty when no li matches, so such a task gets an empty body.
        String taskHmtlParsed = "";
        
        Pattern pattern = Pattern.compile(EXTRACT_TASK_DATA_PATTERN);
        Matcher matcher = pattern.matcher(taskHtml);
        // Each match overwrites the last, so only the final li survives.
        while (matcher.find()) {
            taskHmtlParsed = matcher.group(2);
        }

        // The regex "<a " matches only lowercase anchors followed by a space.
        taskHmtlParsed = taskHmtlParsed.replaceAll("<a ", "<a target='_blank' ");

        return taskHmtlParsed;
    }

    public final static List<String> getTaskUsernames(String taskHtml) {

        // Duplicates are kept, and HTML with no attributes gives an empty list.
        List<String> usernames = new ArrayList<>();

        Pattern pattern = Pattern.compile(EXTRACT_USERNAME_PATTERN);
        Matcher matcher = pattern.matcher( taskHtml );

        while (matcher.find()) {
            usernames.add(matcher.group(1));
        }

        return usernames;
    }
    
    /**
     * For each username, the first user map with an equal "username" is added. Names with no match
     * are dropped, and a name repeated in the HTML adds the same user twice. Each user map needs a
     * non-null "username" value, or the comparison throws.
     */
    static List<Map> getAssignees(String taskHtml, List users) {

        final List assignees = new ArrayList<>();

        final List<String> userNames = getTaskUsernames(taskHtml);

        userNames.stream().forEach((userName) -> {

            final List usersFound = (List) users.stream().filter(_user -> {
                
                final Map userMap = (Map) _user;
                return userMap.get("username").equals(userName); // "username" matches the data-username attribute

            }).collect(Collectors.toList());

            if (usersFound.size() > 0 ) assignees.add(usersFound.get(0));
            
        });

        return assignees;

    }
    
    /**
     * taskHtml must be a non-null String, since both helpers match regexes on it directly.
     */
    public final static Map formatTask(Map task, List users) {

        final Map formattedTask = new HashMap<>();

        formattedTask.put("taskId", task.get("taskId"));
        formattedTask.put("assignees", getAssignees( (String) (task.get("taskHtml")) , users));
        formattedTask.put("title", task.get("pageTitle"));
        formattedTask.put("path", task.get("pageUrl"));
        formattedTask.put("body", parseTaskBody( (String) (task.get("taskHtml")) ));

        return formattedTask;

    }

	
    public GetInlineTasksServerFunc(ServerConnector connector) {
        this.connector = connector;
    }

 
    /**
     * Gets data from page task report, which contains all the inline tasks.
     * @param params: <b>spaces</b>: list of space names, and
     * <b>status</b>: task status (optional)
     * 
     * @return List of raw task maps ("detailLines" of the report), at most
     * a few more than 300
     */
    public List<Map> getData(Map params) throws IOException {
		
        // With no "spaces" the filter gets an empty list; with no "status" it gets null.
        List spaces = params.containsKey("spaces") ? (List) params.get("spaces") : Arrays.asList();
        String status = params.containsKey("status") ? (String) params.get("status") : null;
        TasksOptions tasksOptions = new TasksOptions(spaces, status);

        final String reportParameters = mapper.writeValueAsString(tasksOptions);
            
        //  Request parameters
        
        final Map reportParams = new HashMap();
        // The page size comes from the connector constant and stays the same for every page.
        reportParams.put("pageSize", ConfluenceConnector.TASKS_PAGINATION_SIZE);
        reportParams.put("reportParameters", reportParameters);

        final List fullTasks = new ArrayList<>(); // List
        ResponseEntity<Map> responseEntity;
		
        int page = 0;

        int currentPage;
        int totalPages;
        boolean hasMore = true;

        while (hasMore) {

            // Page indexes start at 0; the post-increment sends the current index and readies the
            // next one.
            reportParams.put("pageIndex", page++);
            
            responseEntity = connector.executeRequest(REST_INLINETASKS_REPORT, reportParams, Map.class);


            // The status check runs before the body is read, so an error response never reaches
            // the parsing below.
            ResponseChecker.checkStatus(responseEntity);
            
            final Map result =  responseEntity.getBody();
            final List tasks = (List) result.get("detailLines");

            fullTasks.addAll( tasks );

            // This treats the server's currentPage as zero-based and counts pages read:
            // currentPage 0 of totalPages 3 gives 1 < 3 and the loop goes on, while currentPage 2
            // gives 3 < 3 and it stops. A whole page is added before the size check, so the total
            // can pass MAX_TASKS by less than one page.
            currentPage = ((Integer) result.get("currentPage") ) + 1;
            totalPages =  ( (Integer) result.get("totalPages") );
            
            // Stop at the last page or once 300 tasks have been collected
            hasMore = ( currentPage < totalPages )  &&  (fullTasks.size() < ConfluenceConnector.MAX_TASKS);

        }
        return fullTasks;
    }


}
