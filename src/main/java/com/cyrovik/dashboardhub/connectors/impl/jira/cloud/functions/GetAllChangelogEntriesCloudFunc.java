/*
 * Collects one issue's changelog from Jira Cloud page by page and returns it as a single
 * changelog-shaped map. getData requests the first page from the issue's changelog path, then
 * follows each page's nextPage link. It gathers entries until the last page, a missing link, or at
 * least 1000 entries.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class GetAllChangelogEntriesCloudFunc {
    private static final Logger log = LoggerFactory.getLogger(GetAllChangelogEntriesCloudFunc.class);

    static final String PATH_CHANGELOG = "/rest/api/3/issue/%s/changelog";

    /**
     * Checked only after a whole page has been added, so up to one page more than 1000 entries can
     * be returned; 950 held plus a page of 100 gives 1050.
     */
    static final int MAX_ENTRIES_CLOUD = 1000;

    private ServerConnector connector;

    public GetAllChangelogEntriesCloudFunc(ServerConnector connector) {
        this.connector = connector;
    }

    public Map getData(Long issueId) {
        String url = String.format(PATH_CHANGELOG, issueId);

        // The same startAt 0 and maxResults 100 parameters go with every request, including those
        // to nextPage URLs.
        Map<String, Object> mParams = new HashMap<>();

        mParams.putIfAbsent("startAt", 0);
        mParams.putIfAbsent("maxResults", 100);

        boolean moreData = true;
        List elements = new LinkedList();

        do {
            ResponseEntity<Map> response = connector.executeRequest(url, mParams, Map.class);

            ResponseChecker.checkStatus(response);

            final Map responseData = response.getBody();

            elements.addAll((List)responseData.get("values"));

            Boolean isLast = (Boolean) responseData.get("isLast");

            // follow the "nextPage" link until the last page or the entry limit is reached
            url = (String) responseData.get("nextPage");

            moreData = !isLast && url != null && elements.size() < MAX_ENTRIES_CLOUD;
        }
        while (moreData);

        // The result looks like one page holding everything: startAt 0, with maxResults and total
        // both set to the number of entries collected, and the entries under histories.
        final Map changelog = new HashMap();
        changelog.put("startAt", 0);
        changelog.put("maxResults", elements.size());
        changelog.put("total", elements.size());
        changelog.put("histories", elements);

        return changelog;
    }

}
