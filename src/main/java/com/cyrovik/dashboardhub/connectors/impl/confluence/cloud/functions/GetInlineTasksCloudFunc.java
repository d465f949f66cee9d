/*
 * Fetches Confluence inline tasks page by page from the search endpoint and turns them into
 * display-ready maps. getData is the only member that uses the connector; the static helpers work
 * only on the task maps passed to them and share no state. getInlineUsersTaskMap records the
 * mentioned account ids under a composite key. formatTasks rebuilds that same key to find each
 * task's assignees, and takes titles from the content list and user details from userMap.
 * parseTaskBody rewrites user mentions, dates and links in the storage markup into styled spans.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ConfluenceConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.util.HtmlUtils;

public class GetInlineTasksCloudFunc {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetInlineTasksCloudFunc.class);

    public static final String REST_INLINETASKS_REPORT = "/rest/api/inlinetasks/search";
    /**
     * Only one alternative can match, so the account id sits in group 2 or group 3 depending on
     * how the attribute is spelled.
     */
    public static final String EXTRACT_USER_ID_PATTERN = "<ac:link><ri:user (ri:account-id=\"([0-9a-z:-]+)\"|ri:accountId=\"([0-9a-z:-]+)\") \\/><\\/ac:link>";
    public static final String EXTRACT_USER_ID_FROM_BODY_PATTERN = "<ac:link><ri:user (ri:account-id=\"([0-9a-z:-]+)\"|ri:user-name=\"([0-9a-z:-]+)\"|ri:accountId=\"([0-9a-z:-]+)\"|ri:username=\"([0-9a-z:-]+)\") \\/><\\/ac:link>";

    public static final String EXTRACT_DATE_PATTERN = "<time datetime=\"([0-9]{4}-[0-9]{2}-[0-9]{2})\" \\/>";

    private final ServerConnector connector;

    public GetInlineTasksCloudFunc(ServerConnector connector) {
        this.connector = connector;
    }

    /**
     * The key is "id-globalId-contentId", and formatTasks must build the identical string to find
     * the entry. A missing field becomes the text "null" here and also in formatTasks, so the keys
     * still agree. Tasks with equal keys overwrite each other, and the LinkedHashMap keeps the
     * order in which tasks were first inserted.
     */
    public static final Map getInlineUsersTaskMap(List<Map> tasks) {
        Map inlineUsersTaskMap = new LinkedHashMap();
        for (Map<String,Object> task : tasks) {
            String body = (String) task.getOrDefault("body", "");
            String contentId = String.valueOf(task.get("contentId"));
            String taskId = String.valueOf(task.get("id"));
            String globalId = String.valueOf(task.get("globalId"));
            List<String> inlineUsersIds = getTaskUserIds(body);
            inlineUsersTaskMap.put(taskId + "-" + globalId + "-" + contentId, inlineUsersIds);
        }
        return inlineUsersTaskMap;
    }

    public static final List<String> getTasksContentIds(List<Map> tasks){
        List<String> contentIds = new ArrayList<>();
        for (Map<String,Object> task : tasks) {
            String contentId = String.valueOf(task.get("contentId"));
            contentIds.add(contentId);
        }
        return contentIds;
    }

    /**
     * Returns distinct account ids in order of first appearance, so a body that mentions the same
     * user twice yields one entry. Matching ignores case.
     */
    public static List<String> getTaskUserIds(String body) {
        List<String> userIds = new ArrayList<>();
        String userRegex = "<ac:link><ri:user (ri:account-id=\"([0-9a-z:-]+)\"|ri:accountId=\"([0-9a-z:-]+)\") \\/><\\/ac:link>";
        Pattern pattern = Pattern.compile(userRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(body);
        while(matcher.find()) {
            String userId = matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            if (userId!=null && !userIds.contains(userId)) {
                userIds.add(userId);
            }
        }
        return userIds;
    }

    /**
     * The assignee comes first, followed by any mentioned ids not already in the list. If the
     * assignee is also mentioned in the body, it appears only once.
     */
    public static final List<String> getTaskUsernames(Map task) {
        List<String> usernames = new ArrayList<>();
        if (task.containsKey("assignee") && !usernames.contains((String) task.get("assignee"))) {
            usernames.add((String) task.get("assignee"));
        }
        List<String> inlineUserIds = getTaskUserIds((String) task.get("body"));
        for (String id : inlineUserIds) {
            if (id != null && !usernames.contains(id)) {
                usernames.add(id);
            }

        }
        return usernames;
    }

    public static final List<Map> formatTasks(List<Map> tasks, Map inlineUsersTaskMap, Map userMap, List<Map> contents) {
        return tasks.stream().map(task -> {
            Map formattedTask = new LinkedHashMap();
            formattedTask.put("taskId", task.get("id"));
            formattedTask.put("contentId", task.get("contentId"));
            formattedTask.put("path", task.get("path"));
            // Takes the first content whose id equals the task's contentId. Because equals is
            // used, both ids must have the same type. With no content list or no match, the
            // contentId itself is used as the title.
            Map contentMap = contents!=null ? (Map) contents.stream().filter(content -> content.get("id").equals(task.get("contentId")))
                    .findFirst().orElse(null) : null;
            formattedTask.put("title", contentMap != null ? contentMap.get("title") : task.get("contentId"));
            formattedTask.put("body", parseTaskBody((String) task.get("body"), userMap));
            String inlineKey = task.get("id") + "-" + task.get("globalId")  + "-" + task.get("contentId");
            // The assignees entry is added only when the key exists. Ids missing from userMap are
            // dropped rather than stored as null.
            if (inlineUsersTaskMap.containsKey(inlineKey)) {
                List<String> inlineUsersIds = (List<String>) inlineUsersTaskMap.get(inlineKey);
                formattedTask.put("assignees", inlineUsersIds.stream().map(inlineUserId -> userMap.get(inlineUserId))
                        .filter(user -> user!=null).collect(Collectors.toList()));
            }
            return formattedTask;
        }).collect(Collectors.toList());
    }

     static final String parseTaskBody(String body, Map userMap) {
         String SEPARATOR_STRING = "##DASHBOARDS_SEPARATOR##";
        String strCopy = body;
        String userRegex = "<ac:link><ri:user (ri:account-id=\"([0-9a-z:-]+)\"|ri:user-name=\"([0-9a-z:-]+)\"|ri:accountId=\"([0-9a-z:-]+)\"|ri:username=\"([0-9a-z:-]+)\") \\/><\\/ac:link>";
        Pattern userPattern = Pattern.compile(userRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        // The matcher scans the original body while replacements go into strCopy. String.replace
        // swaps every copy of a matched tag, so a repeated mention is already replaced by the time
        // it is found again.
        Matcher userMatcher = userPattern.matcher(body);
        while(userMatcher.find()) {
            // The pattern has four alternative attribute spellings, captured in groups 2 to 5, and
            // exactly one of them is set on each match.
            String userId = userMatcher.group(2) != null ? userMatcher.group(2)
                    : userMatcher.group(3) != null ? userMatcher.group(3)
                    : userMatcher.group(4) != null ? userMatcher.group(4) : userMatcher.group(5);
            if (userId != null){
                if (userMap.containsKey(userId)) {
                    Map user = (Map) userMap.get(userId);
                    String displayName = (String) user.get("displayName");
                    // The display name is HTML-escaped before it is inserted. An id with no entry
                    // in userMap is shown with an "(Unlicensed user)" suffix instead.
                    strCopy = strCopy.replace(userMatcher.group(0), "<span class=\"pending-task-bold\">" + HtmlUtils.htmlEscape(String.valueOf(displayName)) + "</span>");
                } else {
                    strCopy = strCopy.replace(userMatcher.group(0), "<span class=\"pending-task-bold\">" + userId + " (Unlicensed user)</span>");
                }
            }
        }
        String dateRegex = "<time datetime=\"([0-9]{4}-[0-9]{2}-[0-9]{2})\" \\/>";
        Pattern datePattern = Pattern.compile(dateRegex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        // Dates are matched in strCopy, after user replacement, not in the original body.
        Matcher dateMatcher = datePattern.matcher(strCopy);
        while(dateMatcher.find()) {
            String dateMatch = dateMatcher.group(1);
            if (dateMatch != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The output pattern gives weekday, abbreviated month and day with no year, using
                // the default locale.
                SimpleDateFormat finalSimpleDateFormat = new SimpleDateFormat("EEE, MMM d");
                try {
                    Date newDate = simpleDateFormat.parse(dateMatch);
                    String formattedDate = finalSimpleDateFormat.format(newDate);
                    strCopy = strCopy.replace(dateMatcher.group(0),"<span class=\"pending-task-date\">" + formattedDate + "</span>");
                } catch (ParseException e) {
                    // A date that fails to parse aborts the whole formatting call instead of
                    // leaving that tag unchanged.
                    throw new RuntimeException(e);
                }
            }
        }
         strCopy = strCopy.replace("<ac:link ", SEPARATOR_STRING + "<ac:link ");
         strCopy = strCopy.replace("</ac:link>", "</ac:link>" + SEPARATOR_STRING);
         strCopy = String.join("", strCopy.split(SEPARATOR_STRING));
         // Any link not already replaced as a user mention, such as a page link, becomes a bold
         // span that keeps its original attributes.
         strCopy = strCopy.replaceAll("<ac:link ","<span class=\"pending-task-bold\" ").replaceAll("</ac:link>","</span>");
         return strCopy;
    }

    public List<Map> getData(Map params) throws IOException {
        // Values are cast to int, so start and limit must be Integers if they are present.
        int start = (int) params.getOrDefault("start", 0);
        int limit = (int) params.getOrDefault("limit", ConfluenceConnector.TASKS_PAGINATION_SIZE);
        List spaces = params.containsKey("spaces") ? (List) params.get("spaces") : Arrays.asList();
        String status = params.containsKey("status") ? (String) params.get("status") : null;

        Map reportParams = new HashMap();

        reportParams.put("start", start);
        reportParams.put("limit", limit);


        // Multiple spaces are sent as one comma-separated spaceKey value. Status is sent only when
        // the caller supplies it.
        if(!spaces.isEmpty()) { reportParams.put("spaceKey", spaces.stream().collect(Collectors.joining(","))); }
        if (status != null) { reportParams.put("status", status); }

        reportParams.remove("spaces");

        List fullTasks = new ArrayList();

        boolean hasMore = true;

        while (hasMore) {

            ResponseEntity<Map> responseEntity = connector.executeRequest(REST_INLINETASKS_REPORT, reportParams, Map.class);
            // The status is checked before the body is read, so a failed request stops paging.
            ResponseChecker.checkStatus(responseEntity);
            Map result = responseEntity.getBody();
            List tasks = (List) result.get("results");
            fullTasks.addAll(tasks);
            // The next offset is the start reported by the server plus the page size, for example
            // start 0 with limit 50 gives 50.
            int next = (int) result.get("start") + limit;
            // A full page means more may follow; results are capped at 300 tasks
            hasMore = tasks.size() >= limit && fullTasks.size() < ConfluenceConnector.MAX_TASKS;
            if (hasMore) {
                reportParams.put("start", next);
                reportParams.put("limit", limit);
            }
        }
        return fullTasks;
    }

}
