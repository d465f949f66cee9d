package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class JiraDateUtils {

    public static final DateTimeFormatter DEFAULT_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * Tries a zoned ISO date-time first. On a parse failure it reads a local ISO date-time, or else a
     * plain yyyy-MM-dd date as start of day, in the server's default zone.
     */
    public static ZonedDateTime getZonedDateTime(String strDate) {
        ZonedDateTime releasedDT;

        try {
            releasedDT = ZonedDateTime.parse(strDate);
        } catch (NullPointerException ne) {
            releasedDT = LocalDateTime.parse(strDate).atZone(ZoneId.systemDefault());
        } catch (DateTimeException e) {
            try {
                releasedDT = LocalDateTime.parse(strDate).atZone(ZoneId.systemDefault());
            } catch (DateTimeException le) {
                releasedDT = LocalDate.parse(strDate, DEFAULT_DATE_FORMATTER).atStartOfDay(ZoneId.systemDefault());
            }
        }

        return releasedDT;
    }

    /**
     * For date-only input, the result depends on the server's time zone.
     */
    public static final long getMillisFrom(String strDate) {
        return getZonedDateTime(strDate).toInstant().toEpochMilli();
    }
}
