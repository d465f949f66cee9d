// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Optional;

public interface PluginLicense {

    String getPluginKey();

    String getPluginName();

    String getServerId();

    LicenseType getLicenseType();

    String getLicenseTypeDescriptionKey();

    boolean isValid();

    boolean isActive();

    boolean isEvaluation();

    Option<LicenseError> getError();

    Option<String> getSupportEntitlementNumber();

    Option<Integer> getMaximumNumberOfUsers();

    Organization getOrganization();

    Iterable<Contact> getContacts();

    Option<Partner> getPartner();

    ZonedDateTime getCreationZonedDate();

    ZonedDateTime getPurchaseZonedDate();

    Optional<ZonedDateTime> getMaintenanceExpiryZonedDate();

    Optional<ZonedDateTime> getExpiryZonedDate();

    Optional<Duration> getDurationBeforeExpiry();
}
