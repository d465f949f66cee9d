/*
 * Runs a gadget's PQL query and returns the rows under "projects". The no-argument constructor
 * requests every field; the other requests only "key" plus one target field, which must be lead,
 * stakeholders or status. Bad-request errors pass through; others are logged and wrapped.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.projectrak;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectrakPQL extends ProjectrakGadgetRequesterBase {

    private static final Logger log = LoggerFactory.getLogger(ProjectrakPQL.class);
    public static final String FIELD_STAKEHOLDERS = "stakeholders";
    public static final String FIELD_LEAD = "lead";
    public static final String FIELD_STATUS = "status";
    /**
     * The only target fields the one-argument constructor accepts.
     */
    private static final List<String> VALID_FIELDS = Arrays.asList(FIELD_LEAD, FIELD_STAKEHOLDERS, FIELD_STATUS);
    /**
     * Empty means all fields are requested; otherwise "key" and the target field.
     */
    private final List<String> fields;


    public ProjectrakPQL() {
        this.fields = Collections.emptyList();
    }

    /**
     * Any other value, such as "owner", throws IllegalArgumentException.
     */
    public ProjectrakPQL(String targetField) {
        if (!VALID_FIELDS.contains(targetField)) {
            throw new IllegalArgumentException("Target field not valid: " + targetField);
        }
        this.fields = Arrays.asList("key", targetField);
    }


    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {

        // When a config exists without other settings, an empty "PQL" entry is added before the
        // config is read, so that map is not null.
        if (gadget != null && gadget.getConfig() != null && gadget.getConfig().getOtherConfig() == null) {
            gadget.getConfig().addOtherConfig("PQL", "");
        }

        ProjectrakPQLConfig config = GadgetRequesterUtils.getConfig(gadget, ProjectrakPQLConfig.class);

        try {
            // Getting ids based on the fields needed, if the fields are not set, get all ids
            List<Integer> indexedFields = fields.isEmpty() ? getFieldsIds() : getFieldsIds(fields);
            List<Map> data = connector.execPQL(config.getPQL(), indexedFields, true);
            Map response = new HashMap();
            response.put("projects", data);
            return response;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }

}
