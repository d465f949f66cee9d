/*
 * Runs a PQL project search through a ServerConnector and reshapes the results for the dashboard.
 * execPQL pages through the search endpoint with avatars and fields expanded. exec then passes the
 * collected projects to transformRawProjects, which trims each project's own data and keeps only
 * the requested fields, rewriting user values and project-list values. getBaseURL derives the site
 * root from the connector URL so that project links and user profile links can be built. The
 * type-name lists decide which field values get rewritten.
 */
package com.cyrovik.dashboardhub.connectors.impl.projectrak.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class PQLExecFunc {
    private static final Logger log = LoggerFactory.getLogger(PQLExecFunc.class);

    public static final String PATH = "/search/projects";
    /**
     * Field types whose values are user objects; "user_multi" holds a list of them, and the others
     * hold a single entry.
     */
    final static List<String> FIELD_TYPES_USER = Arrays.asList("user", "user_multi", "lead");
    /**
     * Field types whose values are lists of wrapped project entries.
     */
    final static List<String> FIELD_TYPES_PROJECT = Arrays.asList("project_multi");
    /**
     * Filled with the base URL and a project key.
     */
    static final String PATH_PROJECT_SELF_PTRN = "%s/projects/%s";
    /**
     * Filled with the base URL and a username, which String.format inserts as is.
     */
    static final String PATH_USER_PROFILE = "%s/secure/ViewProfile.jspa?name=%s";

    private final ServerConnector connector;
    public PQLExecFunc(ServerConnector _connector) {
        this.connector=_connector;
    }

    List execPQL(String pql, boolean loadAll){
        Map<String, String> params=new HashMap<>();
        params.put("pql", pql);
        // Expanding fields is needed because transformRawProjects reads each project's "fields"
        // list.
        params.put("expand", "avatar,fields");

        List<Map> projects = new LinkedList<>();

        int page=1;
        boolean hasMore=true;
        while(hasMore) {
            boolean more;
            // Pages are numbered from 1 and sent as strings; the post-increment makes the next
            // pass ask for the following page.
            params.put("page", ""+(page++));
            final ResponseEntity<Map> res = connector.executeRequest(PATH, params, Map.class);
            ResponseChecker.checkStatus(res);
            final Map<String, Object> body = res.getBody();

            // The body is expected to hold projects under _embedded.projects and paging links
            // under _links.
            List<Map> resProjects = (List<Map>) ((Map)body.get("_embedded")).get("projects");
            projects.addAll(resProjects);
            final Map links = (Map) body.get("_links");
            more = links.containsKey("next");
            // Stops after one page when loadAll is false, when there is no next link, or once 1000
            // or more projects are gathered. The cap is checked after a page is added, so the
            // result can exceed 1000 by up to one page.
            hasMore = (loadAll && more && projects.size()<1000);
        }
        return projects;
    }

    /**
     * URL may be like 'https://example.com/jira/rest/...'.
     * After split, base URL is on [0] position; a trailing slash is dropped.
     */
    private String getBaseURL(){
        // A URL with no "/rest/" is kept whole, apart from the trailing-slash trim.
        final String baseUrl = connector.getURL().split("/rest/")[0];
        // Only a single trailing slash is removed.
        if(baseUrl.substring(baseUrl.length()-1).equals("/")){
            return baseUrl.substring(0, baseUrl.length()-1);
        }
        return baseUrl;
    }

    /**
     * Build project self URL.
     */
    String getPathProjectSelfPtrn(String projectKey){
        String base = getBaseURL();
        return String.format(PATH_PROJECT_SELF_PTRN, base, projectKey);
    }

    /**
     * Build user profile URL.
     */
    String getPathUserProfile(String userKey){
        String base = getBaseURL();
        return String.format(PATH_USER_PROFILE, base, userKey);
    }
    /**
     * Filter fields to only those whose IDs are requested.
     * @param allFields Raw field data
     * @param fieldsIds Fields IDs to add to result.
     */
    List<Map> filterAndTxFields(List<Map> allFields, List<Integer> fieldsIds){
        return allFields.stream()
                .filter(field->{
                    // Each raw entry carries its metadata under "field" with an Integer "id". The
                    // output keeps the order of allFields, and repeating an id in fieldsIds does
                    // not repeat entries.
                    Integer id = (Integer) ((Map)field.get("field")).get("id");
                    return fieldsIds.contains(id);
                } )
                .collect(Collectors.toList());
    }

    Map transformUserData(Map rawUserData){
        // The user object sits under "value", and its username serves both as the returned value
        // and in the profile link.
        final Map data=(Map)rawUserData.get("value");
        final String username = (String)data.get("username");
        final String userProfileUrl = getPathUserProfile(username);

        Map userData=new HashMap(data);
        userData.put("profileUrl", userProfileUrl);
        // The copy drops emailAddress and gains profileUrl, so the raw map is left unchanged.
        userData.remove("emailAddress");

        // Result shape: {value: username, userData: trimmed user map}.
        Map txValue=new HashMap();
        txValue.put("value", username);
        txValue.put("userData", userData);
        return txValue;
    }

    /**
     * Extract project data from raw project data
     */
    Map transformProjectData(Map rawProjectData){
        Map projectData=new HashMap();
        projectData.putAll(rawProjectData);
        // These keys are removed from the copy, and "self" is overwritten with a link built from
        // the project key.
        projectData.remove("fields");
        projectData.remove("versions");
        projectData.remove("leadUserKey");
        projectData.remove("leadUserName");
        projectData.remove("description");

        final String projectKey = (String) rawProjectData.get("key");
        projectData.put("self", getPathProjectSelfPtrn(projectKey));

        // The lead is reduced to a {key} map only when leadUserKey is present; otherwise any
        // "lead" entry from the raw data stays as copied.
        if(rawProjectData.containsKey("leadUserKey")){
            final Map lead = new HashMap();
            lead.put("key", rawProjectData.get("leadUserKey"));
            projectData.put("lead", lead);
        }

        return projectData;
    }

    /**
     * Transform RAW field data to a new more friendly field data model .
     */
    Map transformRawField(Map field){
        final Map rawField = (Map) field.get("field");

        Map txField=new HashMap(rawField);
        // The pql object is replaced by its token, stored under "pqlKey".
        if(txField.containsKey("pql")){
            txField.remove("pql");
            txField.put("pqlKey", ((Map) rawField.get("pql")).get("token"));
        }

        final Object rawValue=field.get("value");
        // A missing value, or a map whose "value" is null, counts as empty; such a field comes out
        // with value null and skips the type-specific rewriting.
        Object txValue=isNullValue(rawValue)? null: rawValue;

        if(txValue!=null){
            String fieldType = (String) rawField.get("type");
            // Transform User data
            if(FIELD_TYPES_USER.contains(fieldType)) {
                // For user_multi each list element is transformed; for user and lead the single
                // raw map is transformed.
                if (fieldType.equals("user_multi")) {
                    txValue = ((List<Map>) txValue).stream()
                            .map(value->transformUserData(value))
                            .collect(Collectors.toList());
                } else {
                    txValue = transformUserData((Map)rawValue);
                }
            }else if(FIELD_TYPES_PROJECT.contains(fieldType)){
                // For project_multi the inner "value" project of each element is trimmed by
                // transformProjectData, and the element's other keys are kept.
                txValue = ((List<Map>) txValue).stream()
                        .map((value)->{
                            final Map rawPrj = (Map) ((Map)value).get("value");
                            final Map txPrj=transformProjectData(rawPrj);
                            final Map newValue=new HashMap((Map)value);
                            newValue.put("value", txPrj);
                            return newValue;
                        })
                        .collect(Collectors.toList());
            }
        }

        // Every field comes out as {field: trimmed metadata, value: transformed value or null}.
        Map data = new HashMap();
        data.put("field", txField);
        data.put("value", txValue);

        return data;
    }

    private boolean isNullValue(Object rawValue) {
        return ((rawValue == null) || ((rawValue instanceof Map) && ((Map) rawValue).get("value")==null));
    }

    List<Map> transformRawProjects(List<Map> projects, List<Integer> fieldsIds){
        return projects.stream()
                .map(project -> {
                    final Map projectData = transformProjectData(project);
                    final Map base = new HashMap();
                    base.put("project", projectData);

                    // A project without "fields" yields an empty values list.
                    List<Map> rawFields = (List<Map>) project.getOrDefault("fields", Collections.emptyList());
                    final List<Map> values = filterAndTxFields(rawFields, fieldsIds)
                            .stream().map(this::transformRawField)
                            .collect(Collectors.toList())
                            ;

                    base.put("values", values);
                    return base;
                })
                .collect(Collectors.toList());
    }

    public List exec(String pql, List<Integer> fields, boolean loadAll) {
        // Output is one {project, values} map per project returned by the search.
        List<Map> projects = execPQL(pql, loadAll);
        return transformRawProjects(projects,  fields);
    }
}
