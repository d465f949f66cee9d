/*
 * Declares management of public-link creation: reading and updating restriction settings, checking
 * whether creation is restricted, and whether a given user may create links. The constants give
 * the property key and permission target id.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.config.frontedModel.GenericRestrictionSettingsModel;

public interface PublicLinkManagementController {
	String PROP_NAME_PUBLIC_LINK_RESTRICTED = "com.cyrovik.dashboardhub:publicLink.management.restricted";

	public static final String PERMISSION_TARGET_ID = "publicLink";

	public GenericRestrictionSettingsModel updateSettings(GenericRestrictionSettingsModel settings);

	public GenericRestrictionSettingsModel getSettings();

	public boolean isCreationRestricted();

	public boolean canUserCreatePublicLinks(String remoteUser);

}
