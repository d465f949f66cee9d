/*
 * Builds the pending-task view for one space. It fetches the space's incomplete inline tasks, asks
 * the connector for the users assigned to them, and lets the connector merge the two lists. It
 * returns the merged tasks with two links derived from the connector URL. Any failure is logged
 * and rethrown unchecked.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.confluence;

import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PendingTasks extends ConfluenceBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(PendingTasks.class);

    /**
     * Filters by status "incomplete" and by a single-element space list holding the configured
     * key.
     */
    List retrieveTasks(String spaceKey) throws IOException {
        Map params = new HashMap<>();
        params.put("status", "incomplete");
        params.put("spaces", Arrays.asList(spaceKey));
        return confluenceConnector.getInlineTasks(params, null);
    }

    List<Map> retrieveAssigneesUsers(List<Map> tasks) {
        return confluenceConnector.getUsersAssignedTasks(tasks);
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        // The space key comes from the gadget's free-form config. It must be a String, or the cast
        // throws before the try block is entered.
        String spaceKey = (String) gadget.getConfig().getOtherConfig().get("spaceKey");
        try {
            // Getting data
            List<Map> AllTasks = retrieveTasks(spaceKey);
            List<Map> users = retrieveAssigneesUsers(AllTasks);

            // Post processing data
            List<Map> tasks = confluenceConnector.formatTasks(AllTasks, users);

            // Creating model
            Map data = new HashMap<>();
            data.put("tasks", tasks);
            URL linkUrl = new URL(confluenceConnector.getURL());
            if (linkUrl.getPort() > 0)
                data.put("imageLink", String.format("%s://%s:%s", linkUrl.getProtocol(), linkUrl.getHost(),  linkUrl.getPort()));
            else
                data.put("imageLink", String.format("%s://%s", linkUrl.getProtocol(), linkUrl.getHost()));

            // Unlike imageLink, this keeps any path that comes before "/wiki".
            data.put("link", confluenceConnector.getURL().split("/wiki")[0]);

            // Returning model
            return data;
        } catch (Exception e) {
            // Connector errors and malformed URLs alike end here and are wrapped in a
            // RuntimeException.
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }
}
