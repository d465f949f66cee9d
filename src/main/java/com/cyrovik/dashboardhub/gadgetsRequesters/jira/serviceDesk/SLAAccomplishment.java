/*
 * Fetches issues for an SLA accomplishment gadget. It finds every instance field sharing the
 * configured SLA field's name and builds a sub-query over them with JSMDataUtil2. That sub-query
 * is ANDed with the queue or filter scope, and the query requests those SLA fields plus priority.
 * The result map holds only "issues"; unlike the other gadgets, it does not include the queue
 * definitions. A BadRequestToSourceException propagates; other failures are wrapped in a
 * RuntimeException.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.JSMDataUtil2;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.configs.SLAAccomplishmentConfig;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SLAAccomplishment extends JSMMultiproject {
    private static final Logger log = LoggerFactory.getLogger(SLAAccomplishment.class);

    /**
     * Element 0 of the SLA field entry is the name matched against instance fields. All fields
     * sharing that name are returned.
     */
    protected List<Field> getMatchingFields(SLAAccomplishmentConfig config) throws Exception {
        List<Field> fields = getFields();
        String fieldId = (String) config.getSlaField().get(0);
        return JiraDataUtils.getFieldsWithSameName(fieldId, fields);
    }

    protected List getIssues(SLAAccomplishmentConfig config, String queryJql, List<Field> instanceFields) throws Exception {
        List<Field> matchingFields =  getMatchingFields(config);
        String fieldsSubQuery = JSMDataUtil2.getMatchingFieldsSubQuery(matchingFields);

        // Both parts are parenthesized so that OR clauses inside either one stay grouped under the
        // AND.
        String jql = String.format("(%s) AND (%s)", fieldsSubQuery, queryJql);
        // The list returned by getKeysOrIds must accept add, because priority is appended to it.
        List<String> fields = JSMDataUtil2.getKeysOrIds(matchingFields);
        fields.add("priority");

        return execJQLwithFilterFields(jql, fields, instanceFields, null, null, null, null).getIssues();

    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        SLAAccomplishmentConfig config = GadgetRequesterUtils.getConfig(gadget, SLAAccomplishmentConfig.class);
        try {
            List<Field> fields = getFields();

            Map jqlQueuesMap = getJqlQueues(config);
            List  issues = getIssues(config, (String) jqlQueuesMap.get("jql"), fields);
            Map data = new HashMap();
            data.put("issues", issues);
            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            throw new RuntimeException("Problems getting data", e);
        }
    }
}
