/*
 * Shared base for Jira gadget requesters. init must run first, since it binds the connector for
 * the datasource and stores the context that later calls read. JQL runs go through
 * execJQLwithFilterFields, which appends the context filter and always requests the user-filter
 * fields plus filter custom fields. Field definitions are fetched once per instance and cached.
 * Agile issue providers are looked up as beans by name and given this instance's connector.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import com.fasterxml.jackson.core.type.TypeReference;
import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.JQLResponse;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JiraDataUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.JqlUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.agileProviders.AgileIssuesProvider;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.utils.filter.FilterUtils;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.collections.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.http.ResponseEntity;

/**
 * Common methods and functionalities
 */
public abstract class JiraBaseGadgetRequester implements GadgetRequester {

    private final static Logger log = LoggerFactory.getLogger(JiraBaseGadgetRequester.class);

    /**
     * Schema "custom" type that marks a field as a cmdb object field, checked in
     * calculateExtraExpand.
     */
    public final static String JIRA_PLUGINS_CMDB_CMDB_OBJECT_CFTYPE = "com.atlassian.jira.plugins.cmdb:cmdb-object-cftype";

    /**
     * Subclasses that declare their own injected mapper field hide this one, so
     * checkStatusAndParse still uses this default instance.
     */
    protected DHObjectMapper mapper = new DHObjectMapperImpl();

    @Inject
    private ConnectorsProvider provider;

    @Inject
    private BeanFactory beanFactory;

    protected JiraConnector jiraConnector;

    protected Map context;

    /**
     * Null until getFields first runs, then kept for the life of the instance.
     */
    protected List<Field> instanceFields;

    @Override
    public void init(DatasourceModel datasource, Map context) {
        this.jiraConnector = (JiraConnector) provider.getConnector(datasource);
        // A datasource the provider cannot map to a Jira connector is rejected here, so later
        // calls never see a null connector.
        if (this.jiraConnector == null) {
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + this.getClass().getName());
        }
        this.context = context;
    }

    /**
     * Any status of 400 or above throws, for example 404 or 500; 2xx and 3xx pass.
     */
    protected void checkStatus(ResponseEntity<?> response) throws BadRequestToSourceException {
        if (response.getStatusCode().value() >= 400)
            throw new BadRequestToSourceException(response);
    }

    protected <T> T checkStatusAndParse(ResponseEntity<String> response, Class<T> clazz) throws Exception {
        checkStatus(response);
        return this.mapper.readValue(response.getBody(), clazz);
    }

    protected JQLResponse execJQLwithFilterFields(String jql, List<String> fields, List<Field> fieldList, List<String> expand, List<String> properties, Map<String, Object> extraOpts, String userKey) {
        String contentFilteringJQL = JqlUtils.appendContextFilterToJql(jql, this.context);
        // The filter custom fields are derived from the full field list, so they depend on the
        // definitions passed in, not on the requested fields.
        List<String> filterCustomFieldsIds = JiraDataUtils.getFilterCustomFieldsIds(fieldList);
        List<String> userFilterFieldsWithCustomFields = ListUtils.union(FilterUtils.USER_FILTER_FIELDS, filterCustomFieldsIds);
        // The requested fields come first, followed by the user-filter fields and filter custom
        // field ids. Expand, properties, options and user key go through unchanged and may be
        // null.
        return this.jiraConnector.execJQL(contentFilteringJQL, ListUtils.union(fields, userFilterFieldsWithCustomFields), expand,
                properties, extraOpts, userKey);
    }

    /**
     * A null compatible list, the default here, accepts any provider type. A subclass returning a
     * list rejects names missing from it with GadgetBadConfigException.
     */
    protected AgileIssuesProvider getAgileIssuesProvider(String providerType) {
        List<String> compatibleTypes = this.getCompatibleReportingTypes();
        if (compatibleTypes != null && !compatibleTypes.contains(providerType)) {
            throw new GadgetBadConfigException("Reporting type not supported: " + providerType);
        }
        AgileIssuesProvider provider = this.beanFactory.getBean(providerType, AgileIssuesProvider.class);
        provider.setJiraConnector(this.jiraConnector);
        return provider;
    }

    /**
     * Only the first call hits the connector; later calls return the cached list, even when the
     * datasource's fields have since changed.
     */
    protected List<Field> getFields() throws Exception {
        if (this.instanceFields == null) {
            ResponseEntity<String> response = this.jiraConnector.getFields();
            this.instanceFields = ResponseChecker.checkStatusAndParse(response, new TypeReference<List<Field>>() {
            });
        }
        return this.instanceFields;
    }

    protected List<String> getCompatibleReportingTypes() {
        return null;
    }

    /**
     * For each matched id, the definition with the same id is looked up. Only cmdb object fields
     * produce an entry, for example customfield_10100 gives "customfield_10100.cmdb.label". Ids
     * without a definition or schema are skipped.
     */
    protected List<String> calculateExtraExpand(List<Field> allFieldDefs, List<String> matchingFields) {
        return matchingFields.stream().map(field -> {
            Field fieldDef = allFieldDefs.stream().filter(f -> f.getId().equals(field)).findFirst().orElse(null);
            if (fieldDef != null && fieldDef.getSchema() != null
                    && JIRA_PLUGINS_CMDB_CMDB_OBJECT_CFTYPE.equals(fieldDef.getSchema().get("custom"))) {
                return field + ".cmdb.label";
            }
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

}
