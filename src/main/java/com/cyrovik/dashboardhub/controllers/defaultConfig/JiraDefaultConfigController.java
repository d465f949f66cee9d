/*
 * Builds default dashboard settings for Jira. It first makes sure a default datasource exists,
 * fetches it, and gets its Jira connector. It then takes the first scrum board, that board's first
 * project, and the filter id from the board configuration. Together these form a map with the keys
 * project, board and filterId. When there is no scrum board it returns an empty map, and any other
 * failure is logged and rethrown as a RuntimeException.
 */
package com.cyrovik.dashboardhub.controllers.defaultConfig;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.services.DHDefaultConfigGenerator;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;

@Controller
public class JiraDefaultConfigController implements DefaultDashboardController {

    private static final Logger log = LoggerFactory.getLogger(JiraDefaultConfigController.class);

    @Inject
    private DatasourcesController datasourcesController;

    @Inject
    private ConnectorsProvider connectorsProvider;

    @Inject
    private DHDefaultConfigGenerator defaultConfigGenerator;

    @Inject
    private DHObjectMapper mapper;

    /**
     * Reads the board's project list from the response body and parses the id of the first entry,
     * which is held as a String. For example, "10000" becomes 10000L. An empty list throws, and
     * getDefaultInfoDashboard wraps that failure.
     */
    private Long getProjectId(JiraConnector connector, Long boardId){
        List<Map> projects =  (List<Map>) connector.getBoardProjects(boardId).getBody();
        return Long.parseLong((String)projects.get(0).get("id"));
    }

    /**
     * Asks for at most one board of type scrum. Returns its id as a long, or null when the list is
     * empty. The cast to Number accepts whichever numeric type the body holds.
     */
    private Long getBoards(JiraConnector jiraConnector) throws Exception {

        Map params = new HashMap();
        params.put("maxResults",1);
        params.put("type","scrum");
        List<Map> boards =  (List<Map>)jiraConnector.getBoards(params).getBody();
        return boards.isEmpty() ? null : ((Number)boards.get(0).get("id")).longValue();
    }

    /**
     * The configuration arrives as raw JSON text, is parsed into a Map, and the String id of its
     * nested filter object is read. If filter is missing or its id is not numeric, the call
     * throws.
     */
    private long getFilterIdFromBoardConfiguration(JiraConnector jiraConnector, long boardId) throws Exception {
        String rawBoardConfig = jiraConnector.getBoardConfiguration(boardId).getBody();
        Map boardConfig = mapper.readValue(rawBoardConfig,Map.class);
        Map filter = (Map) boardConfig.get("filter");
        return Long.parseLong((String) filter.get("id"));
    }

    @Override public Map getDefaultInfoDashboard() {
        try{
            // Runs before the lookup on the next line, so the default datasource is fetched only
            // after the ensure step has completed.
            defaultConfigGenerator.ensureDefaultDatasource();
            DatasourceModel defaultDs = defaultConfigGenerator.getDefaultDatasource();
            // The connector for this datasource must be a JiraConnector; any other type throws
            // ClassCastException, which the catch below wraps.
            JiraConnector jiraConnector = (JiraConnector)connectorsProvider.getConnector(defaultDs);
            Long boardId = getBoards(jiraConnector);

            // Having no scrum board is not an error: the caller gets a map with no keys.
            if(boardId == null)
                return Collections.emptyMap();

            Long projectId = getProjectId(jiraConnector,boardId);
            long filterId = getFilterIdFromBoardConfiguration(jiraConnector,boardId);
            // For example, board 7 with project "10000" and filter "12" gives {project=10000,
            // board=7, filterId=12}.
            Map data = new HashMap<>();
            data.put("project",projectId);
            data.put("board",boardId);
            data.put("filterId", filterId);
            return data;
        } catch (Exception e){
            log.error("Default dashboard creation failure", e);
            throw new RuntimeException(e);
        }

    }
}
