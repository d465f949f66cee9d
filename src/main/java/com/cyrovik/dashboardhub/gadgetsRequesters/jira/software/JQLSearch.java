/*
 * Runs a configured JQL search and returns a map holding the total count and the issue list. The
 * query comes from a saved filter when the filter id is a positive number, otherwise from the
 * config's own JQL. Requested column names are matched to instance field ids by name, and
 * calculated-field keys are appended to them. The expand list joins the constructor-built values
 * with cmdb label expansions. On non-cloud instances the sprint field of the issues is
 * post-processed before returning.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraSprintDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs.JQLSearchConfig;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class JQLSearch extends JiraBaseGadgetRequester {

    private static final Logger log = LoggerFactory.getLogger(JQLSearch.class);

    private static final List<String> JQL_EXPAND = Arrays.asList("names", "renderedFields");

    @Inject
    private DHObjectMapper mapper;

    /**
     * Kept as a LinkedList copy of JQL_EXPAND because Arrays.asList is fixed-size and would reject
     * the addAll in the second constructor.
     */
    private List<String> myExpand;

    public JQLSearch() {
        this.myExpand = new LinkedList<>(JQL_EXPAND);
    }

    /**
     * A null or empty list leaves only the default expand values.
     */
    public JQLSearch(List<String> moreExpandValues) {
        this();
        if (moreExpandValues != null && !moreExpandValues.isEmpty()) {
            this.myExpand.addAll(moreExpandValues);
        }
    }

    /**
     * Null, "customJQL", non-numeric, zero or negative filter ids all fall back to
     * config.getJql(). For "10200", filter 10200 is fetched and its jql is used; if that filter
     * has no "jql" key, null is returned rather than the config's JQL.
     */
    String getJQLFrom(JQLSearchConfig config) {
        try {
            if (config.getFilterId() != null && !"customJQL".equals(config.getFilterId())) {
                long filterId = Long.parseLong(config.getFilterId());
                if (filterId > 0) {
                    ResponseEntity<Map> response = this.jiraConnector.getFilterById(filterId);
                    // Throws for any status of 400 or higher before the body is read.
                    checkStatus(response);
                    Map filter = response.getBody();
                    return filter.containsKey("jql") ? (String) filter.get("jql") : null;
                }
            }
        } catch (NumberFormatException e) {
            // time to use jql directly
        }
        return config.getJql();
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {

        JQLSearchConfig config = GadgetRequesterUtils.getConfig(gadget, JQLSearchConfig.class);

        try {

            String jql = getJQLFrom(config);

            List<String> requestCalculatedFields = getCalculatedFields(config);

            List<String> requestFields = config.getColumnsAndFields().stream().map(field -> fieldJQLTransformation(field)).collect(Collectors.toList());

            List<Field> fieldList = getFields();

            requestFields.stream().forEach(s -> {
                log.debug(s.getClass().getName());
            });

            // One requested name can match several field definitions with the same name, and each
            // of their ids is requested. Null lookups are dropped before the results are flattened
            // into ids.
            List<String> matchingFields = requestFields.stream().map(f -> {
                List<Field> fm = JiraDataUtils.getFieldsWithSameName(f, fieldList);
                return fm;
            })
                    .filter(Objects::nonNull)
                    .flatMap(fields -> fields.stream())
                    .map(f -> f.getId())
                    .collect(Collectors.toList());

            // Adds "<id>.cmdb.label" for each matched field whose schema marks it as a cmdb object
            // field.
            List<String> extraExpand = calculateExtraExpand(fieldList, matchingFields);

            JQLResponse jqlResponse = execJQLwithFilterFields(
                    jql,
                    ListUtils.union(matchingFields, requestCalculatedFields),
                    fieldList,
                    Stream.concat(myExpand.stream(), extraExpand.stream()).collect(Collectors.toList()),
                    null, null, null);

            List issues = jqlResponse.getIssues();

            // The sprint field is rewritten only for non-cloud instances.
            if (!this.jiraConnector.isCloud()) {
                JiraSprintDataUtils.fixSprintField(issues, fieldList);

            }

            Map<String, Object> data = new HashMap<>();
            data.put("total", jqlResponse.getTotal());
            data.put("issues", issues);
            return data;

        } catch (Exception e) {
            // Every failure, including bad HTTP status and parse errors, is logged and then
            // rethrown unchecked.
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Flattens each calculated field's Jira field keys into a single list, keeping order and
     * duplicates.
     */
    private static List<String> getCalculatedFields(JQLSearchConfig config) {
        List<String> requestCalculatedFields = config.getCalculatedFields()
                .stream()
                .map(calculatedField -> calculatedField.getJiraFieldKeys())
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        return requestCalculatedFields;
    }

    /**
     * Requests the status field in the JQL query when statusCategory is asked for.
     */
    private String fieldJQLTransformation(String field) {
        return "statusCategory".equals(field) ? "status" : field;
    }

}
