/*
 * Gadget requester that fetches one timeline per configured on-call schedule and, on request, the
 * user list. getData reads the gadget config, then getTimelines builds one parameter map from the
 * optional time period and calls getATimeline for each schedule in order. getATimeline retries on
 * HTTP 429 with a 30 second wait. Users are fetched only when requested and at least one timeline
 * came back. Source errors propagate unchanged; other failures are logged and wrapped in a
 * RuntimeException.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.opsgenie;

import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.GadgetRequesterUtils;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class OnCallSchedules extends OpsgenieGadgetRequesterBase {

    /**
     * Retries after the first request, so a schedule gets at most four calls and three waits.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Wait in milliseconds (30 seconds) after a 429 response.
     */
    private static final long SLEEP_TIME_TOO_MANY_RQS = 30000l;
    /**
     * One millisecond pause between consecutive schedule requests.
     */
    private static final long SLEEP_TIME_BETWEEN_RQS = 1l;

    private static final Logger log = LoggerFactory.getLogger(OnCallSchedules.class);
    /**
     * Interval sent for every time-period unit except "days".
     */
    public static final String DEFAULT_TIMEPERIOD_INTERVAL = "1";


    /**
     * returns a single schedule timeline based on the provided id
     *
     * @param id     id of the schedule
     * @param params params limiting the info of the schedule returned
     * @return a schedule timeline
     * @throws Exception
     */
    Map getATimeline(String id, Map<String, String> params) throws Exception {
        int count = 0;
        boolean retry = true;
        ResponseEntity<String> response = null;
        while (retry) {
            response = connector.getScheduleTimeline(id, params);
            // Trace: count goes 0, 1, 2, 3. The fourth consecutive 429 fails the check count < 3,
            // so the loop stops.
            retry = response.getStatusCode() == HttpStatus.TOO_MANY_REQUESTS && count < MAX_RETRIES;
            count++;
            if (retry) Thread.sleep(SLEEP_TIME_TOO_MANY_RQS);
        }
        // If the retries run out, the final 429 response reaches checkStatus and is thrown as a
        // BadRequestToSourceException, because 429 is 400 or higher.
        return checkStatusAndParse(response, Map.class);
    }

    /**
     * Midnight is taken in the JVM default time zone but formatted in UTC with a literal Z. For
     * example, in a UTC+2 zone the result is the previous day at 22:00:00.000Z.
     */
    private String getStartOfDayIsoString() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Date referenceDate = calendar.getTime();
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return isoFormat.format(referenceDate);
    }

    /**
     * returns the schedule timelines of the configured schedule ids
     *
     * @param config model of configured schedule ids
     * @return a list of maps of schedule timelines
     * @throws Exception
     */
    List getTimelines(OnCallSchedulesConfig config) throws Exception {
        List timelines = new LinkedList();

        Iterator<Map> it = config.getSchedules().iterator();

        Map<String, String> params = new HashMap<>();
        // The time period's "id" becomes intervalUnit. "days" asks for a two-day window starting
        // at today's midnight; any other unit uses interval 1 with no start date.
        if (config.getTimePeriod() != null) {
            String intervalUnit = String.valueOf(config.getTimePeriod().get("id"));
            String interval = DEFAULT_TIMEPERIOD_INTERVAL;
            if (config.getTimePeriod().get("id").equals("days")) {
                interval = "2";
                params.put("date", getStartOfDayIsoString());
            }
            params.put("intervalUnit", intervalUnit);
            params.put("interval", interval);
        }
        // No earlier step sets pagelen, so it is always 1 here.
        params.putIfAbsent("pagelen", "1");

        // Every schedule request reuses the same params map, and timelines keep the order of the
        // configured schedules.
        while (it.hasNext()) {
            Map aSchedule = it.next();
            String id = (String) aSchedule.get("id");
            timelines.add(getATimeline(id, params));

            // short pause between consecutive schedule requests
            if (it.hasNext()) {
                Thread.sleep(SLEEP_TIME_BETWEEN_RQS);
            }
        }

        return timelines;
    }

    @Override
    List getUsers() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("loadAll", "true");
        ResponseEntity<List> resp = connector.listUsers(params);
        checkStatus(resp);
        return resp.getBody();
    }

    @Override
    public Object getData(GadgetModel gadget, List<String> extraParams) {
        // The config is read outside the try block, so failures here are neither logged nor
        // wrapped.
        OnCallSchedulesConfig config = GadgetRequesterUtils.getConfig(gadget, OnCallSchedulesConfig.class);
        boolean getUsers = checkGetUsers(extraParams);
        try {
            List timelines = getTimelines(config);
            Map data = new HashMap<>();

            data.put("timelines", timelines);
            // Skips the users request when no schedules are configured, because there are no
            // timelines to pair users with.
            if (getUsers && !timelines.isEmpty()) {
                data.put("users", getUsers());
            }

            return data;
        } catch (BadRequestToSourceException badRequestException) {
            throw badRequestException;
        } catch (Exception e) {
            log.error("Something went wrong", e);
            throw new RuntimeException(e);
        }
    }

}
