/*
 * Decides whether a release moment falls inside a TimePeriodOption, measured from the current
 * clock. String and Date inputs are first turned into a ZonedDateTime, the Date in the system
 * default zone, and all three overloads then meet in the switch. Day and quarter ranges include
 * their start of day but not their end, while the month and year options compare calendar fields
 * against now.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

public class TimePeriodUtil {
    private static final DateTimeFormatter dtf;

    public static boolean matchOptionTimePeriod(TimePeriodOption option, String releasedDate) {
        ZonedDateTime releasedDT = JiraDateUtils.getZonedDateTime(releasedDate);
        return matchOptionTimePeriod(option, releasedDT);
    }

    public static boolean matchOptionTimePeriod(TimePeriodOption option, Date releasedDate) {
        ZonedDateTime dateTime = releasedDate.toInstant().atZone(ZoneId.systemDefault());
        return matchOptionTimePeriod(option, dateTime);
    }

    public static boolean matchOptionTimePeriod(TimePeriodOption option, ZonedDateTime releasedDT) {
        switch(option) {
            case TODAY:
                // 0 days covers today only, from the start of today to the start of tomorrow; 7
                // counts eight calendar days, today and the seven days before it.
                return checkIsIncludedInLastXDays(releasedDT, 0L);
            case LAST_7_DAYS:
                return checkIsIncludedInLastXDays(releasedDT, 7L);
            case LAST_14_DAYS:
                return checkIsIncludedInLastXDays(releasedDT, 14L);
            case LAST_MONTH: {
                // In January this matches December of the previous year. The fields of releasedDT
                // are read in its own zone, and those of now in the system zone.
                ZonedDateTime currentDT = ZonedDateTime.now().minusMonths(1L);
                return releasedDT.getYear() == currentDT.getYear() && releasedDT.getMonthValue() == currentDT.getMonthValue();
            }
            case CURRENT_MONTH: {
                ZonedDateTime currentDT = ZonedDateTime.now();
                return releasedDT.getYear() == currentDT.getYear() && releasedDT.getMonthValue() == currentDT.getMonthValue();
            }
            case LAST_QUARTER:
                return checkIsIncludedInQuarter(releasedDT, -3L);
            case CURRENT_QUARTER:
                return checkIsIncludedInQuarter(releasedDT, 0L);
            case LAST_YEAR:
                return releasedDT.getYear() == ZonedDateTime.now().minusYears(1L).getYear();
            case CURRENT_YEAR:
                return releasedDT.getYear() == ZonedDateTime.now().getYear();
            default:
                return false;
        }
    }

    // True when target lies in the calendar quarter of now shifted by monthsOffset
    private static boolean checkIsIncludedInQuarter(ZonedDateTime target, long monthsOffset) {
        ZonedDateTime pivotDT = ZonedDateTime.now().plusMonths(monthsOffset);
        int quarterNumber = (pivotDT.getMonthValue() - 1) / 3;
        // If now is in May, the pivot month is 5 and the quarter is (5-1)/3 = 1, so the range runs
        // from the start of April 1 to the start of July 1. For LAST_QUARTER in February, the
        // pivot is November, giving October 1 to January 1.
        ZonedDateTime firstQMoment = pivotDT.withMonth(quarterNumber * 3 + 1).with(TemporalAdjusters.firstDayOfMonth()).toLocalDate().atStartOfDay(pivotDT.getZone());
        ZonedDateTime lastQMoment = firstQMoment.plusMonths(3L).with(TemporalAdjusters.firstDayOfMonth()).toLocalDate().atStartOfDay(pivotDT.getZone());
        return (firstQMoment.isEqual(target) || firstQMoment.isBefore(target)) && lastQMoment.isAfter(target);
    }

    // True when target lies between the start of the day lastDays ago and the end of today
    private static boolean checkIsIncludedInLastXDays(ZonedDateTime target, long lastDays) {
        // Today's date comes from the system default zone, while the day boundaries are placed in
        // the target's own zone.
        ZonedDateTime firstMoment = LocalDate.now().minusDays(lastDays).atStartOfDay(target.getZone());
        ZonedDateTime lastMoment = LocalDate.now().plusDays(1L).atStartOfDay(target.getZone());
        return (firstMoment.isEqual(target) || firstMoment.isBefore(target)) && lastMoment.isAfter(target);
    }

    static {
        dtf = JiraDateUtils.DEFAULT_DATE_FORMATTER;
    }
}
