/*
 * Filters flattened boxes by the criteria of a search config: getBoxFilters copies the config into
 * a map keyed by the KEY_BY_* constants, and a box is kept only if all five per-criterion checks
 * accept it. Each check passes every box when its criterion is unset, as judged by the CommonUtils
 * emptiness checks or a blank search term.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.utils;

import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxFlattened;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig.BQLSearchConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class BoxFilterUtils {
    public static final String KEY_BY_IDS = "BY_IDS";
    public static final String KEY_BY_SEARCH_TERM = "BY_SEARCH_TERM";
    public static final String KEY_BY_TYPE = "BY_TYPE";
    public static final String KEY_BY_STATUS = "BY_STATUS";
    public static final String KEY_BY_DATE_RANGE = "BY_DATE_RANGE";


    public static List<BoxFlattened> getFilteredBoxes(List<BoxFlattened> boxFlatteneds, BQLSearchConfig config) {
        Map<String, Object> boxFiltersMap = getBoxFilters(config);

        return boxFlatteneds.stream()
                .filter(box -> applyFilters(box, boxFiltersMap))
                .collect(Collectors.toList());
    }

    private static boolean applyFilters(BoxFlattened box, Map<String, Object> filters) {
        // Combined with short-circuit &&, so later checks, including date parsing, run only for
        // boxes the earlier ones kept.
        return filterByIds(box, filters) &&
                filterBySearchTerm(box, filters) &&
                filterByType(box, filters) &&
                filterByStatus(box, filters) &&
                filterByDateRange(box, filters);
    }

    private static boolean filterByIds(BoxFlattened box, Map<String, Object> filters) {
        List<String> boxIds = getFilterValue(filters, KEY_BY_IDS);
        // Matches against the ids taken from the config's selected boxes; no selection means no
        // restriction.
        return CommonUtils.isNullOrEmpty(boxIds) || boxIds.contains(box.getId());
    }

    private static boolean filterBySearchTerm(BoxFlattened box, Map<String, Object> filters) {
        // Null becomes an empty term; otherwise the term is trimmed and lowercased and matched as
        // a substring of the lowercased name or description, so "  Alpha " keeps a box named
        // "alphabet".
        String searchTerm = Optional.ofNullable((String) getFilterValue(filters, KEY_BY_SEARCH_TERM))
                .map(String::trim)
                .map(String::toLowerCase)
                .orElse("");
        return searchTerm.isEmpty() ||
                box.getName().toLowerCase().contains(searchTerm) ||
                box.getDescription().toLowerCase().contains(searchTerm);
    }

    private static boolean filterByType(BoxFlattened box, Map<String, Object> filters) {
        List<String> boxTypes = getFilterValue(filters, KEY_BY_TYPE);
        return CommonUtils.isNullOrEmpty(boxTypes) || boxTypes.contains(box.getTypeId());
    }

    private static boolean filterByStatus(BoxFlattened box, Map<String, Object> filters) {
        List<String> boxStatuses = getFilterValue(filters, KEY_BY_STATUS);
        return CommonUtils.isNullOrEmpty(boxStatuses) || boxStatuses.contains(box.getStatusId());
    }

    private static boolean filterByDateRange(BoxFlattened box, Map<String, Object> filters) {
        Map<String, String> dateRange = getFilterValue(filters, KEY_BY_DATE_RANGE);
        // The range applies only when at least one bound is set; either bound may be used alone.
        if (dateRange == null || (CommonUtils.isEmpty(dateRange.get("startDate")) && CommonUtils.isEmpty(dateRange.get("endDate")))) {
            return true;
        }
        Date filterStartDate = CommonUtils.parseDate(dateRange.get("startDate"));
        Date filterEndDate = CommonUtils.parseDate(dateRange.get("endDate"));

        Date boxStartDate = CommonUtils.parseDate(box.getStartDate());
        Date boxEndDate = CommonUtils.parseDate(box.getEndDate());
        // Bounds are inclusive: a box must start on or after the filter start and end on or before
        // the filter end, and a box date that parses to null fails any bound that is set.
        return (filterStartDate == null || (boxStartDate != null && !boxStartDate.before(filterStartDate))) &&
                (filterEndDate == null || (boxEndDate != null && !boxEndDate.after(filterEndDate)));
    }

    private static <T> T getFilterValue(Map<String, Object> filters, String key) {
        // Unchecked cast: a stored value of an unexpected type fails with ClassCastException only
        // where the caller assigns it.
        return (T) filters.get(key);
    }

    public static Map<String, Object> getBoxFilters(BQLSearchConfig config) {
        Map filters = new HashMap();
        // Only each selected box's "id" entry is kept; the date range is stored as a nested map
        // with startDate and endDate keys, which filterByDateRange reads.
        filters.put(KEY_BY_IDS, config.getBoxes().stream().map(box -> box.get("id")).collect(Collectors.toList()));
        filters.put(KEY_BY_SEARCH_TERM, config.getSearchTerm());
        filters.put(KEY_BY_TYPE, config.getBoxTypes());
        filters.put(KEY_BY_STATUS, config.getBoxStatuses());
        Map dateRange = new HashMap();
        dateRange.put("startDate", config.getMinStartDate());
        dateRange.put("endDate", config.getMaxEndDate());

        filters.put(KEY_BY_DATE_RANGE, dateRange);
        return filters;
    }
}
