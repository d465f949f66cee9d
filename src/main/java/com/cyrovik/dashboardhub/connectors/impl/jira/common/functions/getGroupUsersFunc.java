/*
 * Collects the members of a Jira group by paging through the group-member REST endpoint with the
 * shared ServerConnector and merging each page's values into one list. The group name is sent as
 * the groupname query parameter, and startAt moves forward page by page. The loop stops on the
 * last page, after a single page when paging is off, or once 1000 users have been gathered.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class getGroupUsersFunc {

    private static final Logger log = LoggerFactory.getLogger(getGroupUsersFunc.class);

    static String PATH_PATTERN = "/rest/api/2/group/member";

    private final ServerConnector connector;

    public getGroupUsersFunc(ServerConnector jiraServerConnector) {
        this.connector = jiraServerConnector;
    }

    public ResponseEntity<List> execute(String groupName, Map<String, ?> params, Map<String, Object> paginationOptions) {
        // A null or blank name is rejected before any request is sent.
        if(groupName==null || groupName.trim().equals("")) return new ResponseEntity(HttpStatus.BAD_REQUEST);

        // Paging stays on unless an "all" option is present and false; a non-Boolean value there
        // fails the cast.
        boolean loadAll = paginationOptions == null || (Boolean) paginationOptions.getOrDefault("all", true);
        String path = String.format(PATH_PATTERN, groupName);

        Map<String, Object> mParams = params == null ? new HashMap<>() : new HashMap<>(params);
        mParams.putIfAbsent("groupname", groupName);
        // Caller-supplied groupname or startAt values take precedence over these defaults.
        mParams.putIfAbsent("startAt", 0);

        boolean moreData = true;
        List users = new LinkedList<>();
        do {
            ResponseEntity<Map> response = this.connector.executeRequest(path, mParams, Map.class);
            if (response.getStatusCode().value() >= 400) {
                return new ResponseEntity(response.getStatusCode());
            }

            Map responseData = response.getBody();
            users.addAll((List) responseData.get("values"));
            Boolean isLast = (Boolean) responseData.get("isLast");

            // The cap checks the running total, so the final page can push the list past 1000
            // entries.
            if (isLast == Boolean.TRUE || !loadAll || users.size() >= 1000) {
                moreData = false;
            } else {
                // The next offset is the server's startAt plus maxResults, so startAt 0 with
                // maxResults 50 gives 50.
                int next = ((Integer) responseData.get("startAt")) + ((Integer) responseData.get("maxResults"));
                mParams.put("startAt", next);
            }
        } while (moreData);

        return new ResponseEntity(users, HttpStatus.OK);
    }
}
