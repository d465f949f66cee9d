/*
 * Shared base for Projectrak gadget requesters. init resolves the Projectrak connector for a
 * datasource and keeps the context; subclasses then use connector to run PQL and getFieldsIds to
 * turn field names or PQL tokens into the numeric ids the query takes. init must run before any
 * getData, because connector stays null until then.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.projectrak;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.ProjectrakConnector;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public abstract class ProjectrakGadgetRequesterBase implements GadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(ProjectrakGadgetRequesterBase.class);

    @Inject
    private ConnectorsProvider provider;

    /**
     * Package-visible so subclasses in this package call it directly; set only by init.
     */
    ProjectrakConnector connector;

    @Inject
    private DHObjectMapper mapper;

    protected Map context;

    @Override
    public void init(DatasourceModel datasource, Map context) {
        // A connector of another type fails this cast with ClassCastException; a null result is
        // rejected below.
        this.connector = (ProjectrakConnector) provider.getConnector(datasource);
        if (this.connector == null){
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + this.getClass().getName());
        }
        this.context = context;
    }

    protected void checkStatus(ResponseEntity response) {
        ResponseChecker.checkStatus(response);
    }

    // Matches the given keys against the field PQL token or the field name without whitespace
    List<Integer> getFieldsIds(List<String> fieldsKeys) {
        // Keys are lowercased so matching ignores case on both sides.
        List<String> actualKeys = fieldsKeys.stream().map(String::toLowerCase).collect(Collectors.toList());
        List<Map> fields = connector.getFields(true);
        return fields.stream().filter(field -> {
            String name = (String) field.getOrDefault("name", "");
            // Whitespace is stripped from the field's name, so "Start Date" yields "startdate" and
            // matches the key "startDate".
            String fieldKey = name.replaceAll("\\s", "").toLowerCase(Locale.ROOT);
            String pql = null;
            // The PQL token is optional; fields without it can match only by name.
            if (field.containsKey("pql")){
                pql = (String) ((Map) field.get("pql")).get("token");
                if (pql != null){
                    pql = pql.toLowerCase(Locale.ROOT);
                }
            }
            // && binds tighter than ||, so a field matches on its token or on its name. The ids
            // follow the connector's field order, not the key order, and keys that match nothing
            // are silently dropped.
            return pql != null && actualKeys.contains(pql) || actualKeys.contains(fieldKey);
        }).map(field -> (Integer) field.get("id")).collect(Collectors.toList());
    }

    /**
     * Returns every field id unfiltered, used when a requester wants all columns.
     */
    List<Integer> getFieldsIds() {
        List<Map> fields = connector.getFields(true);
        return fields.stream().map(field -> (Integer) field.get("id")).collect(Collectors.toList());
    }

}
