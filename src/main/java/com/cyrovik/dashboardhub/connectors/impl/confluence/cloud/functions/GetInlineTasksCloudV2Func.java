/*
 * Fetches Confluence Cloud v2 inline tasks and turns them into display records. getTasks maps
 * caller parameters onto v2 query parameters, resolving space keys to ids through the spaces
 * function, and pages through every result. The static helpers walk the atlas_doc_format body for
 * user mentions, key them by task id and content id, and formatTasks builds records whose body is
 * the storage-format HTML rewritten by parseTaskBody. A task map therefore needs
 * body.atlas_doc_format for assignees and body.storage for formatting, which is why the connector
 * fetches tasks twice.
 */
package com.cyrovik.dashboardhub.connectors.impl.confluence.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

public class GetInlineTasksCloudV2Func extends ConfluenceCloudV2BaseFunc {
    private static final Logger LOGGER = LoggerFactory.getLogger(GetInlineTasksCloudV2Func.class);
    public static final String PATH = "/api/v2/tasks";
    /**
     * Group 1 spans the whole attribute; groups 2 to 5 hold the id for each of the four attribute
     * spellings, and only one of them is set per match.
     */
    public static final String EXTRACT_USER_ID_FROM_BODY_PATTERN = "<ac:link><ri:user (ri:account-id=\"([0-9a-z:-]+)\"|ri:user-name=\"([0-9a-z:-]+)\"|ri:accountId=\"([0-9a-z:-]+)\"|ri:username=\"([0-9a-z:-]+)\") \\/><\\/ac:link>";
    /**
     * Only a self-closing time element with a yyyy-MM-dd datetime value matches.
     */
    public static final String EXTRACT_DATE_PATTERN = "<time datetime=\"([0-9]{4}-[0-9]{2}-[0-9]{2})\" \\/>";
    public static final Map OPTIONS_GET_ALL = Collections.singletonMap("all", true);
    /**
     * Shared by every call to getUsersAssigned.
     */
    private static DHObjectMapper mapper = new DHObjectMapperImpl();

    public GetInlineTasksCloudV2Func(ServerConnector connector) {
        super(connector);
    }

    public static final Map getInlineUsersTaskMap(List<Map> tasks) {
        Map inlineUsersTaskMap = new LinkedHashMap<>();

        for(Map<String, Object> task : tasks) {
            // pageId is used whenever that key exists, otherwise blogPostId; with neither present
            // String.valueOf produces "null". Example: task id 7 on page 42 gives key 7-42.
            String contentId = String.valueOf(task.getOrDefault("pageId", task.get("blogPostId")));
            String taskId = String.valueOf(task.get("id"));
            List<String> inlineUsersIds = getUsersAssigned(task);
            inlineUsersTaskMap.put(String.format("%s-%s", taskId, contentId), inlineUsersIds);
        }

        return inlineUsersTaskMap;
    }

    @SuppressWarnings("unchecked")
    public static final List<Map> formatTasks(List<Map> tasks, Map inlineUsersTaskMap, Map userMap, List<Map> contents) {
        return tasks.stream()
                .map(task -> {
                    // Derived the same way as in getInlineUsersTaskMap so that the inlineKey built
                    // below matches.
                    String contentId = String.valueOf(task.getOrDefault("pageId", task.get("blogPostId")));

                    Map formattedTask = new LinkedHashMap<>();
                    formattedTask.put("taskId", task.get("id"));
                    formattedTask.put("contentId", contentId);

                    // Every content map needs a non-null id; without a match the title falls back
                    // to the content id.
                    Map contentMap = contents != null ?
                            (Map) contents.stream()
                                    .filter(content -> content.get("id").equals(contentId))
                                    .findFirst()
                                    .orElse(null) :
                            null;
                    formattedTask.put("title", contentMap != null ? contentMap.get("title") : contentId);

                    // Requires body.storage.value, the storage format the connector merges in; a
                    // task without it throws NullPointerException here.
                    String taskBodyStorage = (String) ((Map) ((Map) task.get("body")).get("storage")).get("value");
                    formattedTask.put("body", parseTaskBody(taskBodyStorage, userMap));

                    String inlineKey = task.get("id") + "-" + contentId;

                    // Tasks without a key get no "assignees" entry at all, and ids missing from
                    // userMap are dropped.
                    if(inlineUsersTaskMap.containsKey(inlineKey)) {
                        List<String> inlineUsersIds = (List) inlineUsersTaskMap.get(inlineKey);

                        formattedTask.put("assignees",
                                inlineUsersIds.stream()
                                        .map(inlineUserId -> userMap.get(inlineUserId))
                                        .filter(user -> user != null)
                                        .collect(Collectors.toList())
                        );

                    }

                    return formattedTask;
                })
                .collect(Collectors.toList());
    }

    static final String parseTaskBody(String taskBody, Map userMap) {
        final String SEPARATOR_STRING = "##DASHBOARDS_SEPARATOR##";
        // replace all user mentions with the user's display name
        String strCopy = taskBody;

        Pattern userPattern = Pattern.compile(EXTRACT_USER_ID_FROM_BODY_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        // Matching runs on the original body while replacements go into strCopy, so edits never
        // shift the positions of later matches.
        Matcher userMatcher = userPattern.matcher(taskBody);

        while (userMatcher.find()) {
            // The first non-null of groups 2 to 5 is the id, whichever attribute spelling the
            // mention used.
            String userId = userMatcher.group(2) != null ? userMatcher.group(2)
                    : userMatcher.group(3) != null ? userMatcher.group(3)
                    : userMatcher.group(4) != null ? userMatcher.group(4) : userMatcher.group(5);
            if (userId != null) {
                if (!userMap.containsKey(userId)) {
                        // String.replace swaps every copy of the mention at once, so repeats are
                        // handled on the first find and later finds change nothing.
                        strCopy = strCopy.replace(userMatcher.group(0),
                                "<span class=\"pending-task-bold\">" + userId + " (Unlicensed user)</span>");
                } else {
                    Map user = (Map) userMap.get(userId);
                    String displayName = (String) user.get("displayName");

                    // The display name is HTML-escaped; a missing name appears as "null" because
                    // of String.valueOf.
                    strCopy = strCopy.replace(userMatcher.group(0),
                            "<span class=\"pending-task-bold\">" + HtmlUtils.htmlEscape(String.valueOf(displayName)) + "</span>");
                }
            }
        }

        Pattern datePattern = Pattern.compile(EXTRACT_DATE_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        // Runs on strCopy, so dates are formatted after user mentions are replaced.
        Matcher dateMatcher = datePattern.matcher(strCopy);

        while(dateMatcher.find()) {
            String dateMatch = dateMatcher.group(1);
            if (dateMatch != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // Output keeps abbreviated weekday, month and day but drops the year, and uses the
                // default locale.
                SimpleDateFormat finalSimpleDateFormat = new SimpleDateFormat("EEE, MMM d");
                try {
                    Date newDate = simpleDateFormat.parse(dateMatch);
                    String formattedDate = finalSimpleDateFormat.format(newDate);
                    strCopy = strCopy.replace(dateMatcher.group(0),
                            "<span class=\"pending-task-date\">" + formattedDate + "</span>");
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        strCopy = strCopy.replace("<ac:link ", SEPARATOR_STRING + "<ac:link ");
        strCopy = strCopy.replace("</ac:link>", "</ac:link>" + SEPARATOR_STRING);
        strCopy = String.join("", strCopy.split(SEPARATOR_STRING));

        // turn the remaining "ac:link" elements into bold spans
        strCopy = strCopy.replaceAll("<ac:link ", "<span class=\"pending-task-bold\" " ).replaceAll("</ac:link>", "</span>");

        return strCopy;
    }

    public static List<String> getUsersAssigned(Map task) {
        List<String> ids = new LinkedList<>();
        try {
            // The atlas_doc_format value is a JSON string holding a document tree; its top-level
            // "content" list starts the walk.
            String atlasDocFormat = (String) ((Map) ((Map) task.get("body")).get("atlas_doc_format")).get("value");
            Map doc = mapper.readValue(atlasDocFormat, Map.class);
            List<Map> elements = (List) doc.get("content");

            // Breadth-first walk: nodes are taken from the front and their children appended, so
            // mentions come out in level order; children of a mention node are not visited.
            while (!elements.isEmpty()) {
                Map current = elements.remove(0);

                // if the element is user mention, then store the id in ids list
                if ("mention".equals(current.get("type"))) {
                    ids.add((String) ((Map) current.get("attrs")).get("id"));
                }
                // else if the element has inside more elements then add them in the current list
                else if (current.containsKey("content")) {
                    elements.addAll((List) current.get("content"));
                }
            }
        } catch (Exception e) {
            // Any failure (missing body, bad JSON, wrong types) is logged and the ids found so far
            // are returned, so one bad task does not stop the rest.
            LOGGER.error(String.format("Problems reading a task. It will be ignored. (id = %s)", task.get("id")), e);
        }

        return ids;
    }

    public static List<String> getUsersAssignedTasks(List<Map> tasks) {
        // Duplicates across tasks are removed, keeping the order of first appearance.
        List<String> accountIds = tasks.stream()
                .map(GetInlineTasksCloudV2Func::getUsersAssigned)
                .flatMap(Collection::stream)
                .distinct().collect(Collectors.toList());
        return accountIds;
    }

    List<String> getSpaceIds(List<String> spaceKeys) {
        Map params = Collections.singletonMap("keys", spaceKeys);
            // Space keys are resolved to ids with "all" set, so up to 1000 spaces are read.
            List<Map> spaces = (List) new GetSpacesCloudV2Func(connector).getSpaces(params, OPTIONS_GET_ALL).getBody();
        return spaces.stream().map(space -> (String) space.get("id")).collect(Collectors.toList());
    }

    /**
     * Only status, limit, task-id, spaceIds or spaces, and body-format are passed on; any other
     * key is dropped, and spaceIds wins when both space forms are given.
     */
    public List<Map> getTasks(Map params) {
        Map mParams = new HashMap();
        if(params.containsKey("status")) {
            mParams.put("status", params.get("status"));
        }

        if(params.containsKey("limit")) {
            mParams.put("limit", params.get("limit"));
        }

        if(params.containsKey("task-id")) {
            mParams.put("task-id", params.get("task-id"));
        }

        if(params.containsKey("spaceIds")) {
            mParams.put("space-id", params.get("spaceIds"));
        } else if(params.containsKey("spaces")) { // fallback to space key
            List<String> spaceIds = getSpaceIds((List) params.get("spaces"));
            mParams.put("space-id", spaceIds);
        }

        mParams.put("body-format", params.getOrDefault("body-format", "atlas_doc_format"));

        // The cap is always 300 and the page size is the caller's limit or 250, so up to two
        // default pages (500 tasks) can come back.
        List fullTasks = getAllElements(PATH, mParams, OPTIONS_GET_ALL, 300);
        return fullTasks;
    }
}
