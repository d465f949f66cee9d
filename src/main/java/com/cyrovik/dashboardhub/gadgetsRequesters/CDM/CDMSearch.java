/*
 * Extends a CQL search with extra default fields and expansion paths for workflow page properties,
 * and limits every query to pages and blog posts. getExpandValue maps a field key to an expand
 * path, and getDefaultFields adds the workflow parameters field to the parent's list. getCQL turns
 * the configured query into the final CQL string.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.CDM;

import com.cyrovik.dashboardhub.gadgetsRequesters.confluence.CQLSearch;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JqlUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig.CQLSearchConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CDMSearch extends CQLSearch {
    private static final Logger log = LoggerFactory.getLogger(CDMSearch.class);
    private static final List<String> CDM_DEFAULT_FIELDS = Arrays.asList("parameters");
    public static final String CQL_ALLOWED_CONTENT_TYPES = "type in (page, blogpost)";
    public static final String EXPAND_PREFIX = "metadata.properties.";

	/**
	 * Maps a field key to a property path that gets EXPAND_PREFIX in front of it, so "isFinal"
	 * becomes "metadata.properties.comalaworkflows.isFinal". The "currentState" value holds two
	 * comma-separated paths. Its second path already carries the full prefix, so after formatting
	 * both paths start with it.
	 */
	private static final Map<String,String> CDM_EXPANDERS = new HashMap<>();
    static  {
    	CDM_EXPANDERS.put("workflowName", "comalaworkflows.workflowName");
    	CDM_EXPANDERS.put("currentState", "comalaworkflows.currentState,metadata.properties.comalaworkflows.currentStateColour");
    	CDM_EXPANDERS.put("currentStateStart", "comalaworkflows.currentStateStart");
    	CDM_EXPANDERS.put("currentStateStartedBy", "comalaworkflows.currentStateStartedBy");
    	CDM_EXPANDERS.put("isFinal", "comalaworkflows.isFinal");
    	CDM_EXPANDERS.put("dueDate", "comalaworkflows.dueDate");
    	CDM_EXPANDERS.put("lastFinalVersionId", "comalaworkflows.lastFinalVersionId");
    	CDM_EXPANDERS.put("lastFinalVersionNumber", "comalaworkflows.lastFinalVersionNumber");
    	CDM_EXPANDERS.put("lastFinalVersionDate", "comalaworkflows.lastFinalVersionDate");
    	CDM_EXPANDERS.put("hasWorkflow", "comalaworkflows.hasWorkflow");
    	CDM_EXPANDERS.put("approvers-pending", "comalaworkflowspendingapprovers.userKeyList");
    	CDM_EXPANDERS.put("approvers-finished", "comalaworkflowsfinishedapprovers.userKeyList");
    	CDM_EXPANDERS.put("approvers-lastfinalversion", "comalaworkflowslastfinalversionapprovers.userKeyList");
    	CDM_EXPANDERS.put("approvals-pending", "comalaworkflowspendingapprovals.approvalNameList");
    	CDM_EXPANDERS.put("approvals-approved", "comalaworkflowsapprovedapprovals.approvalNameList");
    	CDM_EXPANDERS.put("approvals-rejected", "comalaworkflowsrejectedapprovals.approvalNameList");
    	CDM_EXPANDERS.put("currentmodelversion", "comalaworflowscurrentmodelversion.version");
    	CDM_EXPANDERS.put("parameters", "comalaworkflowparameters.workflowparameters");
    }

    @Override
    protected List<String> getDefaultFields() {
        // The parent's list is extended in place and returned, so "parameters" is listed after the
        // parent's defaults.
        List<String> defaultFields = super.getDefaultFields();
        defaultFields.addAll(CDM_DEFAULT_FIELDS);
        return defaultFields;
    }

    @Override
    protected String getExpandValue(String fieldKey) {
        // The parent's mapping takes precedence, and this map is read only when the parent returns
        // null. A key known to neither returns null.
        String value = super.getExpandValue(fieldKey);
        if (value == null && CDM_EXPANDERS.containsKey(fieldKey)) {
            value = String.format("%s%s", EXPAND_PREFIX, CDM_EXPANDERS.get(fieldKey));
        }
        return value;
    }
    
    @Override
    protected String getCQL(CQLSearchConfig cfg) {
        String cCQL = cfg.getCql();
        // A null, empty or whitespace-only query yields only the type restriction. Any other query
        // is combined with it through JqlUtils, so results are still limited to pages and blog
        // posts.
        if (cCQL != null && !cCQL.trim().isEmpty()) {
            return JqlUtils.appendExtranCondition(cCQL, CQL_ALLOWED_CONTENT_TYPES);
        } else {
            return CQL_ALLOWED_CONTENT_TYPES;
        }
    }

 
}
