/*
 * Runs a CQL query taken from the gadget configuration and returns the matching content together
 * with the site's base link. getData binds the configuration, and execCQL builds the request
 * parameters. The "expand" parameter is derived from the configured columns and fields through a
 * fixed key-to-path table. If no columns or fields are configured, it asks for every optional
 * expansion instead. The protected methods are hooks that subclasses can override to change the
 * query, the default fields or the expansion mapping.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.confluence;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig.CQLSearchConfig;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CQLSearch extends ConfluenceBaseGadgetRequester {
    private static final Logger log = LoggerFactory.getLogger(CQLSearch.class);

    private static final List<String> DEFAULT_FIELDS = Collections.emptyList();

    private static final List<String> EXPAND_OPTIONALS = Arrays.asList("metadata.labels", "history", "history.lastUpdated", "history.lastUpdated.collaborators", "history.lastUpdated.collaborators.users");

    /**
     * Several keys share one expansion path, e.g. CREATOR and CREATED_DATE both map to "history".
     * This is why the final expander list is de-duplicated a second time.
     */
    private static final Map<String, String> EXPANDERS = new HashMap<>();
    static {
        EXPANDERS.put("SPACE", "space.icon");
        EXPANDERS.put("CONTAINER", "container");
        EXPANDERS.put("LABELS", "metadata.labels");
        EXPANDERS.put("CREATOR", "history");
        EXPANDERS.put("CREATED_DATE", "history");
        EXPANDERS.put("LAST_MODIFIER", "history.lastUpdated.collaborators.users");
        EXPANDERS.put("LAST_MODIFIED_DATE", "history.lastUpdated");
    }

    protected String getExpandValue(String fieldKey) {
        return EXPANDERS.get(fieldKey);
    }

    protected String getCQL(CQLSearchConfig config) {
        return config.getCql();
    }

    protected List<String> getDefaultFields() {
        // Returns a fresh mutable list, because the caller appends to it. Calling addAll on the
        // immutable empty constant would throw.
        return new LinkedList<>(DEFAULT_FIELDS);
    }

    /**
     * Keys with no mapping drop out, and duplicate paths collapse. For example, fields [CREATOR,
     * CREATED_DATE, TITLE] map to history, history and null, which ends as [history].
     */
    protected List<String> getExpandValue(CQLSearchConfig config) {
        List<String> fields = getDefaultFields();
        fields.addAll(config.getColumnsAndFields());
        List<String> expanders = new LinkedList<>();

        // With no fields at all, every optional expansion is requested so that the whole result is
        // described.
        if (fields.isEmpty())
            // To get all info about the applyed CQL
            expanders.addAll(EXPAND_OPTIONALS);
        else {
            expanders.addAll(
                    fields.stream()
                            .distinct()
                            .map(this::getExpandValue)
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList()));
        }

        return expanders.stream()
                .distinct()
                .collect(Collectors.toList());
    }

    protected Map execCQL(CQLSearchConfig config) {
        Map params = new HashMap<>();
        params.put("cql", getCQL(config));

        // Expansion paths are sent as one comma-joined value, e.g. "space.icon,history".
        params.put("expand", String.join(",", getExpandValue(config)));

        List content = confluenceConnector.execCQL(params, Collections.emptyMap());
        String link = confluenceConnector.getURL().split("/wiki")[0];

        Map data = new HashMap<>();
        data.put("content", content);
        data.put("link", link);
        return data;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {

        CQLSearchConfig config = GadgetRequesterUtils.getConfig(gadget, CQLSearchConfig.class);
        return execCQL(config);

    }
}
