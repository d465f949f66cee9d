/*
 * Static helpers that turn a TimeRange into a past instant or a formatted date, build JQL
 * resolution clauses from a date string, and map Field lists to SLA clauses or identifiers.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.util;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;

import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTime;

public class JSMDataUtil2 {

   static public DateTime getDate(TimeRange timeRange) {
      DateTime date;
      // Any unit other than day or week falls through to months; a null range throws from the
      // switch.
      switch (timeRange.getRange()) {
         case "day":
            date = DateTime.now().minusDays(timeRange.getAmount());
            break;
         case "week":
            date = DateTime.now().minusWeeks(timeRange.getAmount());
            break;
         default:
         case "month":
            date = DateTime.now().minusMonths(timeRange.getAmount());
            break;
      }
      return date;
   }

   static public String getDateAsString(TimeRange timeRange) {
         return getDate(timeRange).toString("YYYY/MM/dd");
   }

   static public String getPreviousDateAsString(TimeRange timeRange, int multiplier) {
      // Scales the amount on a copy so the caller's range is untouched; e.g. 2 weeks with
      // multiplier 2 gives the date 4 weeks back.
      TimeRange newTR = new TimeRange();
      newTR.setRange(timeRange.getRange());
      newTR.setAmount(timeRange.getAmount() * multiplier);
      return JSMDataUtil2.getDateAsString(newTR);
   }

   static public String getResolutionQuery(String date, boolean isServer) {
     return getResolutionQuery(date, ">=", isServer);
   }

   static public String getResolutionQuery(String date, String comparison, boolean isServer) {
      // The non-server form also matches Done-category issues by their status category change
      // date; the server form checks resolutiondate alone.
      return !isServer ?
              String.format("(resolutiondate %s '%s' OR (statusCategory = Done and statusCategoryChangedDate %s '%s'))", comparison, date, comparison, date) :
              String.format("resolutiondate %s '%s'", comparison, date);
   }

   static public String getMatchingFieldsSubQuery(List<Field> matchingFields) {
      // puts every matching SLA name in a JQL subquery that are positively resolved
      return matchingFields.stream().map(field -> {
         // Uses the first JQL clause name under clauseNames; an empty input list yields an empty
         // string.
         String name = ((List<String>)field.getOtherFields().get("clauseNames")).get(0);
         return String.format("%s = completed()", name);
      }).collect(Collectors.joining(" OR "));
   }

   static public List<String> getKeysOrIds(List<Field> fields) {
      // Prefers the key and falls back to the id, keeping input order.
      return fields.stream().map((field) -> field.getKey() != null ? field.getKey() : field.getId()).collect(Collectors.toList());
   }
}
