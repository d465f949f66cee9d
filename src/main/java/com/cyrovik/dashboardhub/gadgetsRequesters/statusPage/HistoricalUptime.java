/*
 * Builds a day-by-day calendar of status-page incidents for the historical uptime gadget. getData
 * reads the gadget config, defaults the time range to one week, and returns the page info plus the
 * calendar from getCalendar. getIncidents pages through the connector's incident list, keeps
 * incidents created after the range start and sorts them newest first. parseIncidents then lays
 * out days from the earliest to the latest update display time and marks each day with the
 * incidents active on it and the highest status index reached.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.statusPage;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.model.TimeRange;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.serviceDesk.utils.JSMDataUtil2;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.gadgetsRequesters.statusPage.util.HistoricalUptimeConfig;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

public class HistoricalUptime extends StatusPageGadgetRequesterBase {

    private static final Logger   log             = LoggerFactory.getLogger(HistoricalUptime.class);

    private static final int            INCIDENTS_LIMIT = 100;
    /**
     * Order matters: a day's status is the index in this list and the highest index seen wins, so
     * "resolved" (7) outranks "investigating" (4); a status not listed gives -1, which never lifts
     * a day above its initial 0.
     */
    private static final List<String>   STATUSES        = Arrays.asList("normal", "scheduled", "in_progress", "verifying", "investigating", "identified", "monitoring", "resolved");

    /**
     * Parses the response body as a raw JSON list; an HTTP status of 400 or more raises
     * BadRequestToSourceException in checkStatusAndParse.
     */
    List retrieveIncidents(String pageId, Map params) throws Exception {
    	ResponseEntity<String> resp = statusPageConnector.getPageIncidents(pageId, params);

        return checkStatusAndParse(resp, List.class);
    }

    /**
     * Requests pages of INCIDENTS_LIMIT from page 1 until a page comes back empty or at least
     * INCIDENTS_LIMIT incidents have passed the date filter; each page's matches are added whole,
     * so the list can hold more than INCIDENTS_LIMIT entries.
     */
    List getIncidents(HistoricalUptimeConfig config) throws Exception {
        ZonedDateTime startDate = JSMDataUtil2.getDate(config.getTimeRange());

        List<Map> collectedIncidents = new LinkedList<>();
        boolean moreData = true;
        int pageNumber = 1;

        while (collectedIncidents.size() < INCIDENTS_LIMIT && moreData) {
            Map<String, String> params = new HashMap<>();
            params.put("limit", INCIDENTS_LIMIT + "");
            params.put("page", pageNumber + "");

            List<Map> incidents = retrieveIncidents(config.getPage(), params);
            // Only an empty page ends paging; a page whose incidents are all older than startDate
            // still counts as data, so the next page is fetched.
            moreData = !incidents.isEmpty();

            collectedIncidents.addAll(incidents.stream().filter((incident) -> {
                // created_at must be a zoned ISO date-time or parse throws DateTimeParseException;
                // isAfter is strict, so an incident created exactly at startDate is dropped.
                ZonedDateTime createdAt = ZonedDateTime.parse((String) incident.get("created_at"));
                return createdAt.isAfter(startDate);
            }).collect(Collectors.toList()));

            pageNumber++;
        }

        return collectedIncidents
                .stream()
                .sorted((incidentA, incidentB) -> {
                    ZonedDateTime date1 = ZonedDateTime.parse((String) incidentA.get("created_at"));
                    ZonedDateTime date2 = ZonedDateTime.parse((String) incidentB.get("created_at"));
                    // Comparing date2 to date1 reverses the natural order, giving newest incidents
                    // first.
                    return date2.compareTo(date1);
                }).collect(Collectors.toList());
    }

    /**
     * Flattens every incident's updates that have a display_at and sorts them oldest first; only
     * the first and last are used, to find the calendar span.
     */
    List parseIncidents(List<Map> incidents) {
        List<Map> updates = incidents.stream()
                .map(incident -> (List<Map>) incident.get("incident_updates"))
                .flatMap(Collection::stream)
                .filter((update) -> update.get("display_at") != null)
                .sorted((u1, u2) -> {
                    ZonedDateTime date1 = ZonedDateTime.parse((String)u1.get("display_at"));
                    ZonedDateTime date2 = ZonedDateTime.parse((String)u2.get("display_at"));
                    return date1.compareTo(date2);
                })
                .collect(Collectors.toList());

        // With no displayed updates there is nothing to span, so the calendar is empty.
        if (updates.isEmpty()) {
            return Collections.emptyList();
        }

        ZonedDateTime startCalendar = ZonedDateTime.parse((String) updates.get(0).get("display_at"));
        ZonedDateTime endCalendar = ZonedDateTime.parse((String) updates.get(updates.size() - 1).get("display_at"));

        List<Map> calendar = new LinkedList<>();
        // Each day starts at the earliest update's time of day and steps one day while still
        // before the last update; e.g. first at day 1 10:00 and last at day 3 09:00 gives days 1
        // and 2 only, and equal first and last give no days.
        for (ZonedDateTime tmp = startCalendar; tmp.isBefore(endCalendar); tmp = tmp.plusDays(1)) {
            Map day = new HashMap<>();
            day.put("date", tmp);
            day.put("st", tmp.format(DateTimeFormatter.ofPattern("dd MM yyyy")));
            // 0 is the index of "normal", the baseline until an overlapping update raises it.
            day.put("status", 0);
            day.put("incidents", new LinkedList<>());
            calendar.add(day);
        }

        incidents.stream()
                .forEach((incident) -> {
                    List<Map> incidentUpdates = (List<Map>) incident.get("incident_updates");

                    // The updates are sorted descending so we start from the last one (the end of the array)
                    for (int i = incidentUpdates.size() - 1; i >= 0; i--) {
                        Map update = incidentUpdates.get(i);
                        if (update.get("display_at") == null) {
                            continue;
                        }
                        String updateStatus = (String) update.get("status");
                        // We consider "completed" and "resolved" the same for calendar representation
                        String status = updateStatus.equals("completed")
                                ? "resolved"
                                : updateStatus;
                        int currentStatus = STATUSES.indexOf(status);
                        ZonedDateTime initDay = ZonedDateTime.parse((String) update.get("display_at"));

                        ZonedDateTime endDay;

                        // Skips updates without display_at to find the next shown update, which is
                        // the one that follows in time.
                        int next = i - 1;
                        while (next >= 0 && incidentUpdates.get(next).get("display_at") == null) {
                            next--;
                        }

                        // If the status is resolved end day is that of display_at
                        if (status.equals("resolved")) {
                            endDay = initDay;
                        } else if (next >= 0) {
                            // If it is the last update of the incident end paint until the end of the calendar
                            // Otherwise, to the next update
                            Map nextUpdate = incidentUpdates.get(next);
                            endDay = ZonedDateTime.parse((String) nextUpdate.get("display_at"));

                            // Clamps so an out-of-order next update never gives an interval ending
                            // before it starts.
                            if (endDay.isBefore(initDay)) {
                                endDay = initDay;
                            }
                        } else {
                            // With no later update the interval runs to the start of the last
                            // calendar day; calendar.isEmpty() only guards the lookup, since the
                            // day loop below would not run anyway.
                            ZonedDateTime endCalendarDate = calendar.isEmpty()
                                    ? initDay
                                    : (ZonedDateTime) calendar.get(calendar.size() - 1).get("date");
                            endDay = endCalendarDate;
                        }

                        String incidentName = (String) incident.get("name");

                        // One summary map per update, shared by every day it is added to.
                        Map incidentResume = new HashMap<>();
                        incidentResume.put("name", incidentName);
                        incidentResume.put("link", incident.get("shortlink"));

                        for (Map calendarDay : calendar) {
                            ZonedDateTime currentDT = (ZonedDateTime) calendarDay.get("date");
                            long initMillis = initDay.toInstant().toEpochMilli();
                            long currentMillis = currentDT.toInstant().toEpochMilli();
                            long endMillis = endDay.toInstant().toEpochMilli();
                            long nextMillis = currentDT.plusDays(1).toInstant().toEpochMilli();

                            // Marks the day when the update interval [initDay, endDay] overlaps
                            // the day [current, current + 1 day); e.g. with days at 10:00, an
                            // update from day 1 15:00 to day 2 08:00 marks day 1, and at day 2
                            // 10:00 the end is already past, so the loop breaks.
                            if (initMillis < nextMillis && currentMillis <= endMillis) {
                                List<Map> dayIncidents = (List<Map>) calendarDay.get("incidents");
                                // Deduplicates by name, so an incident appears once per day
                                // however many of its updates overlap it; different incidents
                                // sharing a name also collapse into one entry.
                                if (!dayIncidents.stream().anyMatch((aDayIncident) -> aDayIncident.get("name").equals(incidentName))) {
                                    dayIncidents.add(incidentResume);
                                }
                                // Keeps the highest status index among overlapping updates.
                                if ((Integer) calendarDay.get("status") < currentStatus) {
                                    calendarDay.put("status", currentStatus);
                                }
                            } else if (endMillis < currentMillis) {
                                // No need to continue since end is more recent than any other calendar day
                                break;
                            }
                        }
                    }
                });

        return calendar;
    }

    List<Map> getCalendar(HistoricalUptimeConfig config) throws Exception {
        List<Map> incidents = getIncidents(config);
        List parsedIncidents = parseIncidents(incidents);
        return parsedIncidents;
    }

    /**
     * Mutates the config in place; it must run before getCalendar because getIncidents derives its
     * start date from the time range.
     */
    private void ensureTimeRange(HistoricalUptimeConfig config) {
        if (config.getTimeRange() == null) {
            TimeRange tr = new TimeRange();
            tr.setAmount(1);
            tr.setRange("week");
            config.setTimeRange(tr);
        }
    }

    /**
     * BadRequestToSourceException passes through unchanged; any other exception is logged and
     * wrapped in a RuntimeException.
     */
    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        HistoricalUptimeConfig config = GadgetRequesterUtils.getConfig(gadget, HistoricalUptimeConfig.class);
        ensureTimeRange(config);
        try {
            Map data = new HashMap<>();
            data.put("pageInfo", getPage(config.getPage()));
            data.put("calendar", getCalendar(config));
            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }
}
