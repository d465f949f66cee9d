/*
 * Implements the ProjectrakConnector contract for a server deployment by sending requests through
 * a shared ServerConnector to fixed relative paths, checking the status with ResponseChecker and
 * returning the bodies as raw lists and maps. Validity is probed by fetching field types. PQL
 * validation turns a 400 response into returned error messages rather than passing it to the
 * checker. PQL execution is delegated to a fresh PQLExecFunc, and the Jira connector is only held
 * and handed back to callers.
 */
package com.cyrovik.dashboardhub.connectors.impl.projectrak;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.projectrak.functions.PQLExecFunc;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ProjectrakConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ProjectrakConnectorServerImpl implements ProjectrakConnector {
    public static final String APP_SUBPATH="/rest/projectrak/api/2.0";

    final static String PATH_GET_FIELDS = "/fields";
    final static String PATH_GET_FIELDS_TYPES = "/fields/types";
    final static String PATH_SEARCH_VALIDATION = "/search/projects";
    /**
     * Filled by getField with the project key and the field id; key "ABC" and id 12 give
     * "/values/projects/ABC/fields/12".
     */
    final static String PATH_GET_VALUE_PROJECT_FIELD ="/values/projects/%s/fields/%s";

    private final ServerConnector connector;
    private final JiraConnector jiraConnector;

    public ProjectrakConnectorServerImpl(ServerConnector connector, JiraConnector jiraConnector){
        this.connector = connector;
        this.jiraConnector=jiraConnector;
    }

    @Override
    public String getURL() {
        return connector.getURL();
    }

    @Override
    public JiraConnector getJiraConnector() {
        return jiraConnector;
    }

    @Override
    public boolean isValid() {
        // isValid returns false only when the field-types body is null, because a failing status
        // is left to ResponseChecker.
        List<String> someFieldTypes = getFieldTypes(false);
        return someFieldTypes != null;
    }

    @Override
    public List<Map> getFields(final boolean loadAll) {
        // loadAll is ignored here and in getFieldTypes: each sends one request with no paging
        // parameters.
        final ResponseEntity<List> res = connector.executeRequest(PATH_GET_FIELDS, null, List.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public List<String> getFieldTypes(final boolean loadAll) {
        final ResponseEntity<List> res = connector.executeRequest(PATH_GET_FIELDS_TYPES, null, List.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }

    @Override
    public Map validPQL(String pql) {
        Map<String, String> params=new HashMap<>();
        // The PQL goes as a query parameter to the same project search path that PQLExecFunc pages
        // through.
        params.put("pql", pql);
        final ResponseEntity<Map> res = connector.executeRequest(PATH_SEARCH_VALIDATION, params, Map.class);
        // A 400 response carries the PQL validation messages.
        Map localResponseBody = new HashMap();
        // Any status below 400 marks the query as valid by setting "ok" to the string "true"; the
        // body is not read.
        if(res.getStatusCodeValue()<400){
            localResponseBody.put("ok", "true");
        }else if(res.getStatusCodeValue() == HttpStatus.BAD_REQUEST.value()){
            // For a 400, the body's "messages" entry is copied under "errors", which maps to null
            // if the body has no messages.
            localResponseBody.put("errors", res.getBody().get("messages"));
        }else{
            // Other statuses go to ResponseChecker; if it returns without throwing, the caller
            // receives an empty map.
            ResponseChecker.checkStatus(res);
        }
        return localResponseBody;
    }

    @Override
    public List<Map> loadPQLUsers(List<String> projects) {
        // This server implementation has no user lookup, so every call throws.
        throw new RuntimeException("Method not supported by server connector");
    }

    @Override
    public List<Map> execPQL(String pql, List<Integer> fields, Boolean loadAll) {
        // loadAll must be non-null, since it is unboxed for the boolean parameter of exec.
        List<Map> projects = new PQLExecFunc(this.connector).exec(pql, fields, loadAll);
        return projects;
    }

    @Override
    public Map getField(String projectKey, Integer fieldId) {
        ResponseEntity<Map> res = connector.executeRequest(String.format(PATH_GET_VALUE_PROJECT_FIELD, projectKey, fieldId),  null, Map.class);
        ResponseChecker.checkStatus(res);
        return res.getBody();
    }
}
