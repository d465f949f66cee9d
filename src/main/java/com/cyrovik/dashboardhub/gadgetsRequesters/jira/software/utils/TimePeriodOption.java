/*
 * Named reporting periods looked up by ordinal: getById(0) is TODAY, and an id outside 0 to 8
 * throws ArrayIndexOutOfBoundsException.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

public enum TimePeriodOption {
    TODAY,
    LAST_7_DAYS,
    LAST_14_DAYS,
    LAST_MONTH,
    CURRENT_MONTH,
    LAST_QUARTER,
    CURRENT_QUARTER,
    LAST_YEAR,
    CURRENT_YEAR;

    private static final TimePeriodOption[] values = values();

    public static TimePeriodOption getById(int id) {
        return values[id];
    }
}
