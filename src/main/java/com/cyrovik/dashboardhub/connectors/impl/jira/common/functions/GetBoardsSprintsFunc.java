/*
 * Lists the sprints of one agile board, following the board's paging until the last page or a
 * 1000-sprint cap, or stopping after one page when all is false. Offsets are advanced in a private
 * copy of the caller's params.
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

public class GetBoardsSprintsFunc {

    private static final Logger log = LoggerFactory.getLogger(GetBoardsSprintsFunc.class);

    public static String PATH_PATTERN = "/rest/agile/1.0/board/%d/sprint";

    private final ServerConnector connector;

    public GetBoardsSprintsFunc(ServerConnector jiraConnector) {
        this.connector = jiraConnector;
    }

    public ResponseEntity<List> execute(Long boardId, Map<String, ?> params, Map<String, Object> paginationOptions) {
        // Loads every page unless options exist and set all to false; all must be a Boolean.
        boolean loadAll = paginationOptions == null || (Boolean) paginationOptions.getOrDefault("all", true);
        String path = String.format(PATH_PATTERN, boardId);
        Map<String, Object> mParams = params == null ? new HashMap<>() : new HashMap<>(params);
        mParams.putIfAbsent("startAt", 0);

        boolean moreData = true; //Do while
        List sprints = new LinkedList();
        do {
            ResponseEntity<Map> response = connector.executeRequest(path, mParams, Map.class);
            if (response.getStatusCode().value() >= 400) {
                // An error status returns only that status, dropping sprints already collected.
                return new ResponseEntity(response.getStatusCode());
            }
            Map responseData = response.getBody();
            sprints.addAll((List) responseData.get("values"));
            Boolean isLast = (Boolean) responseData.get("isLast");
            // Whole pages are added first, so the cap can be passed by up to one page.
            if (isLast == Boolean.TRUE || !loadAll || (sprints.size() >= 1000)) {
                moreData = false;
            } else {
                // Next offset is the server's startAt plus page size, e.g. 50 + 50 gives 100.
                int next = (Integer) responseData.get("startAt") + (Integer) responseData.get("maxResults");
                mParams.put("startAt", next);
            }
        } while (moreData);
        return new ResponseEntity(sprints, HttpStatus.OK);
    }
}
