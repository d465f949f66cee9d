/*
 * Converts a UPM PluginLicense into a flat status bean holding validity, plugin name and key,
 * license type, error name, expiry date and remaining time. Because the expiry accessors differ
 * between UPM versions, shortBean probes PluginLicense by reflection on every call. It then reads
 * the expiry values through whichever accessors exist: Option-returning ones before UPM 6, and
 * java.util.Optional ones from UPM 6 on. Both paths wrap reflection failures in a
 * RuntimeException. The bean is serialised through its getters, so Jackson names the validity flag
 * valid.
 */
package com.cyrovik.dashboardhub.license;

import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Optional;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseStatusJsonBean {
    // was valid
    private boolean isValid;
    // name of the plugin
    private String name;
    // plugin key code
    private String key;
    // license type
    private String type;
    // contains error if occurred
    private String error;

    // expiration time
    private Date expirationTime;
    // time before expiration
    private String timeBeforeExpiry;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Date getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Date expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getTimeBeforeExpiry() {
        return timeBeforeExpiry;
    }

    public void setTimeBeforeExpiry(String timeBeforeExpiry) {
        this.timeBeforeExpiry = timeBeforeExpiry;
    }

    /**
     * Returns null for a null license. Otherwise name, key, type and validity come straight from
     * the license, and the expiry fields stay null when the license reports none.
     */
    public static LicenseStatusJsonBean shortBean (PluginLicense pluginLicense) {
        if (pluginLicense == null) return null;
        LicenseStatusJsonBean bean = new LicenseStatusJsonBean();
        bean.name = pluginLicense.getPluginName();
        bean.key = pluginLicense.getPluginKey();
        bean.type = pluginLicense.getLicenseType().name();
        bean.isValid = pluginLicense.isValid();

        // The UPM version check runs on each call, not once per class load.
        if (!isUPM6plus()) {
            populateWithPreviousUPM6(pluginLicense,bean);
        } else {
            populateWithUPM6plus(pluginLicense, bean);
        }

        // The error is stored as the name of the LicenseError enum constant, or null when UPM
        // reports no error.
        bean.error = pluginLicense.getError().isDefined() ? pluginLicense.getError().get().name() : null;
        return bean;
    }

    /**
     * Java reflection to retrieve values from PluginLicense. Used for UPM versions before 6,
     * which expose the expiry data through Option-returning methods.
     */

    private static void populateWithPreviousUPM6(PluginLicense pluginLicense, LicenseStatusJsonBean bean)  {
        try {
            // fetch data for dates
            Object optionExpiryDate = PluginLicense.class.getMethod("getExpiryDate").invoke(pluginLicense);
            // The runtime class of this first Option is reused to look up isDefined and get on the
            // second Option, so both values are expected to share that class.
            Class optionClass = optionExpiryDate.getClass();
            // check if dateTime exists
            boolean isDefined = (boolean) optionClass.getMethod("isDefined").invoke(optionExpiryDate);
            if (isDefined) {
                // get org.joda.time.DateTime
                Object jodaDateTime = optionClass.getMethod("get").invoke(optionExpiryDate);
                // toDate is looked up on the returned object's own class, so no compile-time
                // dependency on the Joda type is needed.
                Method toDateMethod = jodaDateTime.getClass().getMethod("toDate");
                // convert org.joda.time.DateTime to Date
                bean.expirationTime = (Date) toDateMethod.invoke(jodaDateTime);
            }
            // fetch data for time before expiration
            Object optionTimeBeforeExpiry = PluginLicense.class.getMethod("getTimeBeforeExpiry").invoke(pluginLicense);
            isDefined = (boolean) optionClass.getMethod("isDefined").invoke(optionTimeBeforeExpiry);
            if (isDefined) {
                // The remaining-time value is stored as whatever its toString produces.
                bean.timeBeforeExpiry = optionClass.getMethod("get").invoke(optionTimeBeforeExpiry).toString();
            }

        } catch (Exception e) {
            // Any failure, including a missing method, a null Option or a failed cast, is rethrown
            // unchecked, so shortBean throws rather than returning a partial bean.
            throw new RuntimeException(e);
        }
    }

    /**
     * Java reflection to retrieve values from PluginLicense. For UPM 6+.
     */
    private static void populateWithUPM6plus(PluginLicense pluginLicense, LicenseStatusJsonBean bean){
        try {
            // The unchecked cast relies on UPM 6 declaring this method as returning an Optional of
            // ZonedDateTime.
            Optional<ZonedDateTime> optionalExpiryZonedDate = (Optional<ZonedDateTime>) PluginLicense.class.getMethod("getExpiryZonedDate").invoke(pluginLicense);
            if (optionalExpiryZonedDate.isPresent()) {
                // The zone is dropped, since Date keeps only the instant.
                bean.expirationTime = Date.from(optionalExpiryZonedDate.get().toInstant());
            }
            Optional<Duration> optionalDurationBeforeExpiry = (Optional<Duration>) PluginLicense.class.getMethod("getDurationBeforeExpiry").invoke(pluginLicense);
            if (optionalDurationBeforeExpiry.isPresent()) {
                // Duration.toString yields ISO-8601 text; for example, a remaining time of two
                // days becomes PT48H.
                bean.timeBeforeExpiry = optionalDurationBeforeExpiry.get().toString();
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Only reflection failures are wrapped here; a ClassCastException or a
            // NullPointerException from the casts propagates unchanged.
            throw new RuntimeException(e);
        }
    }

    private static boolean isUPM6plus() {
        try {
            // getMethod throws rather than returning null, so the comparison is true whenever the
            // method is found; only NoSuchMethodException yields false.
            return PluginLicense.class.getMethod("getExpiryZonedDate") != null;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
