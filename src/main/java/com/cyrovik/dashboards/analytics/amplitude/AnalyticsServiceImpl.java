/*
 * Sends usage events to Amplitude with the host and the license as groups. The client exists only
 * when a non-empty key reaches the constructor, and addEvent returns early without it or when the
 * state provider reports analytics off. Each addEvent first sends two identify events that link
 * the hashed user to a host group and a license group. Next come two group-identify events that
 * attach host and license properties, and finally the event itself. Failures after the early check
 * are logged and swallowed.
 */
package com.cyrovik.dashboards.analytics.amplitude;

import com.amplitude.Amplitude;
import com.amplitude.Event;
import com.atlassian.upm.api.license.HostLicenseInformation;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;

import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnalyticsServiceImpl implements AnalyticsService {
    private final static Logger log = LoggerFactory.getLogger(AnalyticsServiceImpl.class);
    private HostLicenseInformation hostLicenseInformation;
    private PluginLicenseManager licenseManager;
    private final String amplitudekey;
    private AnalyticsInfoProvider infoProvider;
    /**
     * Null when no key was given; addEvent checks this before any other work.
     */
    private final Amplitude mAmplitude;
    private final AnalyticsStateProvider analyticsStateProvider;
    public AnalyticsServiceImpl(PluginLicenseManager licenseManager,
                                HostLicenseInformation hostLicenseInformation,
                                AnalyticsInfoProvider infoProvider,
                                String amplitudekey,
                                AnalyticsStateProvider analyticsStateProvider) {
        this.licenseManager = licenseManager;
        this.hostLicenseInformation = hostLicenseInformation;
        this.infoProvider = infoProvider;
        this.amplitudekey = amplitudekey;
        this.analyticsStateProvider = analyticsStateProvider;
        // A null or empty key leaves the client null, which turns addEvent into a logged no-op
        // instead of a failure.
        if(amplitudekey != null && !amplitudekey.isEmpty()) {
            mAmplitude = Amplitude.getInstance(amplitudekey);
            mAmplitude.init(amplitudekey);
        } else {
            mAmplitude = null;
        }
    }

    public void addEvent(EventDetails eventDetails) {
        if(mAmplitude == null || analyticsStateProvider.isAnalyticsDisabled()) {
            // The disabled setting is tested first, so when both conditions hold only that reason
            // is logged.
            log.debug( analyticsStateProvider.isAnalyticsDisabled()?"Analytics global settings disabled":"Amplitude key is not defined");
            return;
        }
        try {
            PluginLicense license=null;
            if(licenseManager.getLicense().isDefined())
                license=licenseManager.getLicense().get();

            // The same hashed id is used for the group events and the event itself, so all of them
            // attach to one user.
            String userId =  getUserId();
            String HostServerId = infoProvider.getServerId() ;
            // Falls back to the text unavailable when the host has no SEN, so the license group
            // always gets a value.
            String PluginLicenseSEN = "unavailable";
            if (hostLicenseInformation.hostSen().isDefined())
                PluginLicenseSEN  = hostLicenseInformation.hostSen().get();

            groupsIdentify(mAmplitude, userId, HostServerId, PluginLicenseSEN);
            Event event = new Event(eventDetails.getEventName(), userId, HostServerId);
            // Null or empty event data leaves eventProperties unset; otherwise each entry is
            // copied into a JSON object under its own key.
            if (eventDetails.getEventData() != null && !eventDetails.getEventData().isEmpty()) {
                org.json.JSONObject eventProps = new org.json.JSONObject();
                for (Map.Entry<String, Object> entry : eventDetails.getEventData().entrySet()) {
                    eventProps.put(entry.getKey(), entry.getValue());
                }
                event.eventProperties = eventProps;
            }
            mAmplitude.logEvent(event);
        } catch(Exception e) {
            log.debug("Error while making analytics call : " + e.getMessage());
        }
    }

    /**
     * Sends the identify events that place the user in the host and license groups before the
     * group-identify events that set properties on those same groups. A failure is logged at error
     * level and not rethrown, so addEvent still sends the main event, and events already sent stay
     * sent.
     */
    private void groupsIdentify(Amplitude mAmplitude, String userId, String HostServerId, String PluginLicenseSEN) {
        try {

            // Sending host id to groups and then calling identify
            JSONObject hostGroup = new JSONObject().put("host", HostServerId);
            Event hostGroupEvent = new Event("$identify", userId);
            hostGroupEvent.groups = hostGroup;
            mAmplitude.logEvent(hostGroupEvent);

            // Sending plugin sen to groups and then calling identify
            JSONObject licenseGroup = new JSONObject().put("license", PluginLicenseSEN);
            Event licenseGroupEvent = new Event("$identify", userId);
            licenseGroupEvent.groups = licenseGroup;
            mAmplitude.logEvent(licenseGroupEvent);

            //host groupidentify and setting group properties
            Event hostGroupIdentify = new Event("$groupidentify", userId);
            hostGroupIdentify.groups = hostGroup;
            // Reuses hostGroup so the properties land on the same host group the user was placed
            // in.
            hostGroupIdentify.groupProperties = getHostDetails(hostLicenseInformation);
            mAmplitude.logEvent(hostGroupIdentify);

            //license groupidentify and setting group properties
            Event licenseGroupIdentify = new Event("$groupidentify", userId);
            licenseGroupIdentify.groups = licenseGroup;
            licenseGroupIdentify.groupProperties = getLicenseDetails(hostLicenseInformation, licenseManager);
            mAmplitude.logEvent(licenseGroupIdentify);

        } catch (Exception e) {
            log.error("Error while group identify " + e.getMessage());
        }
    }

    /**
     * Hashes the server id concatenated with the user id, with a null user id treated as empty.
     * All calls without a user on one server therefore share one hash, e.g. server S1 with no user
     * hashes the string S1.
     */
    private String getUserId() {
        String hostServerId =  infoProvider.getServerId();
        String userId = infoProvider.getUserId();
        if(userId==null) userId="";
        return HashUtils.md5Hex(hostServerId + userId);
    }

    public String getHashedUserId(){
        return getUserId();
    }

    /**
     * Returns false only for a non-null type that is blank or is neither DEVELOPER nor TESTING,
     * ignoring case. Null, developer or Testing give true; COMMERCIAL gives false.
     */
    private boolean isTestInstance(Object type) {
        if(type != null && (type.toString().trim().length() <= 0 || !type.toString().equalsIgnoreCase("DEVELOPER") && !type.toString().equalsIgnoreCase("TESTING"))) {
            return false;
        } else {
            return true;
        }
    }
    private org.json.JSONObject getHostDetails(HostLicenseInformation hostLicenseInformation) {
        org.json.JSONObject hostDetails = new org.json.JSONObject();
        // The same base URL is sent as both base_url and display_url.
        String urlBase = infoProvider.getHostBaseURL();
        hostDetails.put("base_url", urlBase);
        hostDetails.put("display_url", urlBase);
        hostDetails.put("ecosystem", "atlassian");
        hostDetails.put("parent_product", infoProvider.getHostProduct());
        hostDetails.put("test_instance", isTestInstance(infoProvider.getLicenseType()));
        return hostDetails;
    }

    private org.json.JSONObject getLicenseDetails(HostLicenseInformation hostLicenseInformation, PluginLicenseManager licenseManager) {
        org.json.JSONObject licenseDetails = new org.json.JSONObject();

        licenseDetails.put("marketplace_source", "Atlassian");
        // Without a plugin license only marketplace_source is set.
        if (licenseManager.getLicense().isDefined()) {
            PluginLicense pluginLicense = licenseManager.getLicense().get();
            licenseDetails.put("app_key", pluginLicense.getPluginKey());
            // approx_user_count is -1 when the license sets no user maximum.
            licenseDetails.put("approx_user_count", pluginLicense.getMaximumNumberOfUsers().isDefined() ? pluginLicense.getMaximumNumberOfUsers().get() : -1);
            licenseDetails.put("company", pluginLicense.getOrganization().getName());
            // Only the first contact's email and name are sent, and only when at least one contact
            // exists.
            if (pluginLicense.getContacts().iterator().hasNext()) {
                licenseDetails.put("contact_user_email", pluginLicense.getContacts().iterator().next().getEmail());
                licenseDetails.put("contact_user_name", pluginLicense.getContacts().iterator().next().getName());
            }
            licenseDetails.put("host_license_id", hostLicenseInformation.hostSen());
            licenseDetails.put("hosting", "datacenter");
            licenseDetails.put("is_eval", pluginLicense.isEvaluation());
            licenseDetails.put("last_updated", pluginLicense.getCreationZonedDate().toLocalDate());
            licenseDetails.put("license_type", pluginLicense.getLicenseTypeDescriptionKey());
            licenseDetails.put("maintenance_end_date", pluginLicense.getMaintenanceExpiryZonedDate().get().toLocalDate());
            licenseDetails.put("maintenance_start_date", pluginLicense.getPurchaseZonedDate().toLocalDate());
            // partner_name falls back to the text no when the license has no partner.
            licenseDetails.put("partner_name", pluginLicense.getPartner().isDefined() ? pluginLicense.getPartner().get().getName() : "no");
            licenseDetails.put("status", pluginLicense.isActive() ? "active" : "inactive");
        }
        return licenseDetails;
    }
}
