/*
 * Works out which Projectrak fields a PQL search gadget needs from its config, turns those names
 * into numeric field ids, runs the gadget's PQL query with them and returns the rows under the
 * "projects" key. getNeededFields builds the name list, getFieldsIds from the base class maps it
 * to ids, and connector.execPQL runs the query. A BadRequestToSourceException reaches the caller
 * unchanged; any other exception is logged and wrapped in a RuntimeException.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.projectrak;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Search Gadget Requester
 *
 */
public class PQLSearch extends ProjectrakGadgetRequesterBase {

    private static final Logger log = LoggerFactory.getLogger(PQLSearch.class);

    /**
     * Builds the list in a fixed order: chart group (multi-series views only), chart-by field,
     * chart aggregation field, configured fields, then aggregation fields. Example: view
     * "barchart", chartBy "status", chartAggregation ["count","key"], fields ["name"], group null
     * gives ["status","key","name"]. Any other view, including the default empty one, adds nothing
     * from the chart settings. Duplicates are not removed; getFieldsIds only tests membership, so
     * they do no harm.
     */
    List<String> getNeededFields(PQLSearchConfig config) {
        List<String> aggFields = new LinkedList<>();
        List<String> requestFields = new LinkedList<>();
        switch (config.getView()) {
            case "multilinechart":
            case "stackedbarchart":
            case "groupedbarchart":
            case "stackedareachart":
                // Multi-series views add their group field and then fall into the single-series
                // cases, so they also add the chart-by and aggregation fields.
                requestFields.add(config.getChartGroup());
                // expected fallthrough
            case "funnelchart":
            case "tilechart":
            case "linechart":
            case "piechart":
            case "barchart":
            case "areachart":
                requestFields.add(config.getChartBy());
                // The field is the second entry of chartAggregation; a list shorter than two
                // throws IndexOutOfBoundsException, which getData wraps in a RuntimeException.
                requestFields.add(config.getChartAggregation().get(1));
        }
        if (config.getGroup() != null) {
            // Only when a group is set: takes the second entry of each aggregation pair and drops
            // names already in the configured fields.
            aggFields = config.getAggregations().stream().map(pair -> pair.get(1)).filter(field ->!config.getFields().contains(field)).collect(Collectors.toList());
        }
        requestFields.addAll(config.getFields());
        requestFields.addAll(aggFields);
        return requestFields;
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        PQLSearchConfig config = GadgetRequesterUtils.getConfig(gadget, PQLSearchConfig.class);

        try {
            List<String> fieldKeys = getNeededFields(config);
            List<Integer> indexedFields = getFieldsIds(fieldKeys);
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
