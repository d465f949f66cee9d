/*
 * Static helpers that turn a TimeRange into a start date formatted yyyy/MM/dd and build JQL
 * fragments for resolution dates, completed SLA fields and field identifiers. getDateAsString and
 * getPreviousDateAsString both go through getDate, which clamps results to the epoch.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.model.TimeRange;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;

public class JSMDataUtil2 {

    public static final ZonedDateTime epoch = ZonedDateTime.parse("1970-01-01T00:00:00Z");

    //if the year is before the epoch year return epoch
    public static ZonedDateTime ensureMinDate(ZonedDateTime date) {
        // Only years are compared, so any date in 1969 or earlier becomes the epoch, while any
        // date within 1970 is kept.
        return date.getYear() < epoch.getYear() ? epoch : date;
    }

    public static ZonedDateTime getDate(TimeRange timeRange) {
        Integer amount = timeRange.getAmount();
        // A null or negative amount becomes 0, which makes the date the current time.
        int safeAmount = (amount != null && amount >= 0) ? amount : 0;
        ZonedDateTime date;
        // Only "day" and "week" are matched, so any other value, "month" included, subtracts
        // months; a null range makes the switch throw.
        switch (timeRange.getRange()) {
            case "day":
                date = ZonedDateTime.now().minusDays(safeAmount);
                break;
            case "week":
                date = ZonedDateTime.now().minusWeeks(safeAmount);
                break;
            default:
                date = ZonedDateTime.now().minusMonths(safeAmount);
                break;
        }
        return ensureMinDate(date);//epoch if date is before the epoch year
    }

    public static String getDateAsString(TimeRange timeRange) {
        // The date is taken in the zone of ZonedDateTime.now() and printed as four-digit year,
        // month and day separated by slashes.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        return JSMDataUtil2.getDate(timeRange).format(dtf);
    }

    public static String getPreviousDateAsString(TimeRange timeRange, int multiplier) {
        TimeRange newTR = new TimeRange();
        newTR.setRange(timeRange.getRange());
        // The amount is scaled rather than the unit, so a range of 2 weeks with multiplier 2 gives
        // a date 4 weeks back; a null amount throws on unboxing.
        newTR.setAmount(timeRange.getAmount() * multiplier);
        return JSMDataUtil2.getDateAsString(newTR);
    }

    public static String getResolutionQuery(String date, boolean isServer) {
        return JSMDataUtil2.getResolutionQuery(date, ">=", isServer);
    }

    public static String getResolutionQuery(String date, String comparison, boolean isServer) {
        // The non-server form also counts issues in the Done status category whose category
        // changed within the range; the server form checks resolutiondate alone.
        return (!isServer)?
            String.format("(resolutiondate %s '%s' OR (statusCategory = Done and statusCategoryChangedDate %s '%s'))", comparison, date, comparison, date) :
            String.format("resolutiondate %s '%s'", comparison, date);
    }

    public static String getMatchingFieldsSubQuery(List<Field> matchingFields) {
        return matchingFields
                .stream()
                .map(field ->  {
                    // Only the first clause name of each field is used, so two fields give "'A' =
                    // completed() OR 'B' = completed()", and an empty list gives an empty string.
                    String name = ((List<String>)field.getOtherFields().get("clauseNames")).get(0);
                    return String.format("'%s' = completed()", name);
                })
                .collect(Collectors.joining(" OR "));
    }

    public static List<String> getKeysOrIds(List<Field> fields) {
        // The key is preferred and the id is used only when the key is null.
        return fields.stream().map(field -> field.getKey() != null ? field.getKey(): field.getId()).collect(Collectors.toList());
    }

}
