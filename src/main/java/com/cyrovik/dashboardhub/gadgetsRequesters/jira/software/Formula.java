/*
 * Fetches one issue list per formula variable by running that variable's filter JQL, returning a
 * map with the variable id and its issues for each. getData loads the instance field definitions
 * once and shares them across a parallel pass over the variables, each handled by getVariableData.
 * Any failure is rethrown wrapped in a RuntimeException.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Filter;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Formula extends JiraBaseGadgetRequester {

    protected static final String TYPE_FILTER = "jiraFilter";

    protected Map getVariableData(Variable variableDef, List<Field> instanceFields) {
        String id = variableDef.getId();
        // The field setting is a comma-separated list with no trimming, so "summary,status" gives
        // two names and "summary, status" keeps the leading space on the second.
        List<String> fields = Arrays.asList(variableDef.getField().split(","));
        Filter filter = variableDef.getFilter();
        String jql = filter.getJql();
        // Expand, properties, extra options and user key are all passed as null, so only the
        // listed fields come back.
        List issues = this.execJQLwithFilterFields(jql, fields, instanceFields, null, null, null, null).getIssues();
        Map data = new HashMap();
        data.put("id", id);
        data.put("issues", issues);
        return data;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {

        FormulaConfig config = GadgetRequesterUtils.getConfig(gadget, FormulaConfig.class);

        try {

            List<Field> instanceFields = getFields();

            List<Variable> variables = config.getVariables();

            List data = variables.parallelStream().map(variableDef -> {

                return getVariableData(variableDef, instanceFields);

            }).collect(Collectors.toList());

            return data;

        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }

}
