/*
 * Builds time-in-status data in four steps that getData runs in order. It runs the inherited JQL
 * search with changelogs requested, then refetches any issue whose changelog came back partial. It
 * then trims every changelog to status and assignee changes, and attaches a map of the users named
 * in assignee changes. Each step works in place on the same issue maps from the search result; the
 * only addition is a "users" entry.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeInStatus extends JQLSearch {

    private static final Logger log = LoggerFactory.getLogger(TimeInStatus.class);
    /**
     * Passed to the JQLSearch constructor; getData later reads the "changelog" entry of every
     * issue in the result.
     */
    private static final List<String> EXTRA_EXPAND = Arrays.asList("changelog");
    /**
     * Items whose fieldId or field is one of these survive reduceHistory; the assignee items kept
     * this way are what loadMissingUserData reads.
     */
    private static final List<String> CHANGELOG_FIELDS = Arrays.asList("status", "assignee");

    public TimeInStatus() {
        super(EXTRA_EXPAND);
    }

    /**
     * Treats a changelog as partial when its maxResults differs from its total, e.g. 100 of 143
     * entries, and replaces it with the changelog fetched through the inherited jiraConnector.
     * Issues are handled in parallel, and each task writes only to its own issue map.
     */
    void ensureChangelogAreCompleted(Map<String, Object> data) {
        List<Map> issues = (List) data.get("issues");
        issues.parallelStream().forEach((Map issue) -> {
            String issueId = (String) issue.get("id");
            Map changelog = (Map) issue.get("changelog");
            int maxResults = (Integer) changelog.get("maxResults");
            int total = (Integer) changelog.get("total");

            if (maxResults != total) {
                try {
                    Map newChangeLog = jiraConnector.getIssueChangelog(Long.parseLong(issueId));
                    issue.put("changelog", newChangeLog);
                } catch (Exception e) {
                    log.warn("Problems getting the whole changelog of the issue: " + issueId, e);
                }
            }
        });
    }

    /**
     * Returns user data keyed by user id for every non-empty user key found as the from or to of
     * an assignee change. Users already present as an issue's assignee or reporter are reused, and
     * only the rest are requested in one bulk call. Example: assignee u1 and a change from u1 to
     * u3 gives u1 taken from the issue and u3 fetched.
     */
    Map loadMissingUserData(List<Map> issues) {
        Set<String> inChangelog = new HashSet<>();
        Map<String, Object> assigneesAndReporters = new HashMap<>();

        for (Map<String, Map> issue : issues) {
            try {
                Map<String, Map> fields = issue.get("fields");
                Map<String, String> assignee = fields.get("assignee");
                if (assignee != null) {
                    assigneesAndReporters.put(getUserId(assignee), assignee);
                }

                Map<String, String> reporter = fields.get("reporter");
                if (reporter != null) {
                    assigneesAndReporters.put(getUserId(reporter), reporter);
                }

                List<Map> histories = (List) issue.get("changelog").get("histories");
                for (Map<String, List<Map<String, String>>> history : histories) {
                    List<Map<String, String>> items = history.get("items");
                    for (Map<String, String> item : items) {
                        if ("assignee".equals(item.get("field"))) {
                            inChangelog.add(item.get("from"));
                            inChangelog.add(item.get("to"));
                        }
                    }
                }
            } catch (Exception e) {
                log.warn("Problems getting the whole changelog of the issue: " + (issue == null ? "null" : issue.get("id")), e);
            }
        }

        Map<String, Object> users = new HashMap<>();
        Set<String> missing = new HashSet<>();
        for (String userKey : inChangelog) {
            if (assigneesAndReporters.containsKey(userKey)) {
                users.put(userKey, assigneesAndReporters.get(userKey));
            } else if (userKey != null && !"".equals(userKey)) {
                missing.add(userKey);
            }
        }

        // The bulk request is skipped when every changelog user was already known from assignees
        // and reporters.
        if (missing.size() > 0) {
            List<Map<String, String>> requestedUsers = jiraConnector.bulkGetUsers(missing);
            for (Map<String, String> user : requestedUsers) {
                users.put(getUserId(user), user);
            }
        }

        return users;
    }

    /**
     * Prefers key and falls back to accountId, so users described with either identifier share one
     * map.
     */
    private String getUserId(Map<String, String> user) {
        String key = user.get("key");
        return key != null ? key : user.get("accountId");
    }

    /**
     * Order matters: changelogs are completed before reduceHistory so refetched ones are trimmed
     * too, and users are loaded after trimming, which keeps the assignee items.
     */
    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        Map<String, Object> data = (Map) super.getData(gadget, extraParams);
        ensureChangelogAreCompleted(data);
        JiraDataUtils.reduceHistory((List) data.get("issues"), CHANGELOG_FIELDS);

        Map users = loadMissingUserData((List) data.get("issues"));
        data.put("users", users);

        return data;
    }
}
