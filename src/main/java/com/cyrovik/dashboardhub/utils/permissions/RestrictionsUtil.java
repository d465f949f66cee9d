/*
 * Parses prefixed restriction entries such as "groupId:devs" into separate lists of user ids,
 * group names and project keys. The input can be a model, a list or a comma-separated string. All
 * three entry points end in the list parser, and the board config and holder-type helpers build on
 * the same prefixes.
 */
package com.cyrovik.dashboardhub.utils.permissions;

import com.cyrovik.dashboardhub.web.models.RestrictionsModel;
import com.cyrovik.dashboardhub.web.models.UserGroupsModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RestrictionsUtil {

    public static Map<String, List<String>> breakDownUsersGroupsProjects(RestrictionsModel restrictions) {
        UserGroupsModel userGroups = restrictions.getUserGroups();
        // Merges the view, edit and use entries, in that order, into one list, so an id granted in
        // several permissions appears more than once. The model, its user groups and all three
        // lists must be non-null.
        return breakDownUsersGroupsProjects(Stream.concat(userGroups.getCanView().stream(), Stream.concat(userGroups.getCanEdit().stream(), userGroups.getCanUse().stream())).collect(Collectors.toList()));
    }

    public static Map<String, List<String>> breakDownUsersGroupsProjects(List<String> groupAndUsers) {
        List<String> userKeys = new LinkedList<>();
        List<String> groupNames = new LinkedList<>();
        List<String> projectKeys = new LinkedList<>();
        if (groupAndUsers != null && !groupAndUsers.isEmpty()) {
            for (String element : groupAndUsers) {
                // Entries are trimmed and split at the first colon, so "groupId:a:b" gives group
                // "a:b". Entries with no colon are skipped, and an unknown prefix throws.
                String elem = element.trim();
                if (elem.contains(":")) {
                    int idx = elem.indexOf(':');
                    String prefix = elem.substring(0, idx);
                    String id = elem.substring(idx + 1);
                    switch (prefix) {
                        case "accountId":
                        case "userId":
                            userKeys.add(id);
                            break;
                        case "groupId":
                            groupNames.add(id);
                            break;
                        case "projectKey":
                            projectKeys.add(id);
                            break;
                        default:
                            throw new RuntimeException("Not supported: " + elem + " in " + groupAndUsers);
                    }
                }
            }
        }

        Map<String, List<String>> data = new HashMap<>();
        data.put("users", userKeys);
        data.put("groups", groupNames);
        data.put("projects", projectKeys);

        return data;
    }

    public static Map<String, List<String>> breakDownUsersGroupsProjects(String groupAndUsers) {
        // For "accountId:1, projectKey:P" the split leaves " projectKey:P", and the trim in the
        // list parser handles the leading space.
        return breakDownUsersGroupsProjects(Arrays.asList(groupAndUsers.split(",")));
    }

    public static BoardRestrictionsConfig getRestrictionsConfig(RestrictionsModel restrictions) {
        return new BoardRestrictionsConfig(restrictions);
    }

    /**
     * Classifies by prefix only: "userId:x" gives "user", and a key starting any way other than
     * user, group or project gives null.
     */
    public static String getHolderType(String key) {
        if (key.startsWith("user")) {
            return "user";
        } else if (key.startsWith("group")) {
            return "group";
        } else if (key.startsWith("project")) {
            return "project";
        } else {
            return null;
        }
    }


}
