package com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Helpers shared by the BigPicture gadget requesters and their filters.
 */
public final class CommonUtils {
    public static final String TASK_ENTITY_TYPE = "task";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private CommonUtils() {
    }

    public static boolean isTaskEntityType(String entityName) {
        return TASK_ENTITY_TYPE.equals(entityName);
    }

    /**
     * Ids of the first field named as each name, in the order of the names; unknown names are
     * skipped.
     */
    public static List<String> getFieldIdsByName(List<Map> fields, List<String> names) {
        return names.stream()
                .map(name -> fields.stream()
                        .filter(field -> name.equals(field.get("name")))
                        .map(field -> field.get("id").toString())
                        .findFirst()
                        .orElse(null))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Reads the leading yyyy-MM-dd of a date or date-time; null when empty or not a date.
     */
    public static Date parseDate(String value) {
        if (isEmpty(value)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
