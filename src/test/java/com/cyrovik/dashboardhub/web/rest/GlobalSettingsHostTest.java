/*
 * Drives the plug-in's admin settings routes over HTTP and checks what was stored by calling
 * AccessManagementController.getConfig in process through ContextBridge. Every write goes through
 * post(), which checks the admin's status and then that the same body from "user" gets 403.
 * canAccess sets the Confluence thread-local user around canLoggedInUserAccess and clears it again
 * afterwards. The host is a class rule, started once for all test methods, so a setting written by
 * one method can still be present in another.
 */
package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUserImpl;
import com.atlassian.sal.api.user.UserKey;
import com.cyrovik.dashboardhub.HostClient;
import com.cyrovik.dashboardhub.config.frontedModel.AppConfigModel;
import com.cyrovik.dashboardhub.config.frontedModel.PerformanceSettingsModel;
import com.cyrovik.dashboardhub.confluence.ContextBridge;
import com.cyrovik.dashboardhub.controllers.AccessManagementController;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The admin settings (access management, datasources, features, performance, frontend cache) through the plug-in
 * in its host stand-in, read back through AccessManagementController.getConfig.
 */
public class GlobalSettingsHostTest {

    @ClassRule
    public static final HostClient host = new HostClient("8.9.0");

    /**
     * Reads the stored model directly, not over HTTP, so the assertions see exactly what the admin
     * calls left behind.
     */
    private static AppConfigModel config() {
        return ContextBridge.getComponent(AccessManagementController.class).getConfig();
    }

    private static void post(String path, String json, int status) throws Exception {
        HostClient.Answer answer = host.rest("POST", path, "admin", json);
        // The failure message holds the sent JSON and the whole answer, so a wrong status shows
        // both.
        assertEquals(json + " " + answer, status, answer.status);
        // The non-admin call comes after the admin call and must give 403 even where the admin got
        // 400 for a truncated body. So the permission check runs before the body is parsed.
        assertEquals(403, host.rest("POST", path, "user", json).status);
    }

    private static boolean canAccess(String user) {
        // A null name leaves no user on the thread, which models an anonymous caller; otherwise
        // the user's key, name and full name are all the given string.
        AuthenticatedUserThreadLocal.set(user == null ? null : new ConfluenceUserImpl(new UserKey(user), user, user));
        try {
            return ContextBridge.getComponent(AccessManagementController.class).canLoggedInUserAccess();
        } finally {
            // Cleared in finally so that no later call on this test thread runs as this user, even
            // if the check throws.
            AuthenticatedUserThreadLocal.set(null);
        }
    }

    @Test
    public void accessManagementSettingsAreStored() throws Exception {
        // The allowed list mixes the groupId: and userId: prefixes; the public-link list uses the
        // key allowedUsersGroups.
        post("/accessManagement", "{\"appRestricted\":true,\"customerPortal\":false,\"linksPolicy\":\"requests\","
                + "\"appAllowedUserGroups\":[\"groupId:dashboard-viewers\",\"userId:admin\"],"
                + "\"publicLinkSettings\":{\"restricted\":true,\"allowedUsersGroups\":[\"userId:user\"]}}", 200);
        AppConfigModel config = config();
        assertEquals(Arrays.asList("userId:user"), config.getPublicLinkSettings().getAllowedUsersGroups());
        assertTrue(config.getAppRestricted());
        assertFalse(config.getCustomerPortal());
        assertEquals("requests", config.getLinksPolicy());
        // Compared as sets, because the order of the stored allowed list is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("groupId:dashboard-viewers", "userId:admin")),
                new HashSet<>(config.getAppAllowedUserGroups()));
    }

    @Test
    public void appAccessIsRefusedOutsideTheAllowedUsersAndGroups() throws Exception {
        post("/accessManagement", "{\"appRestricted\":true,\"appAllowedUserGroups\":[\"groupId:dashboard-viewers\","
                + "\"userId:admin\"]}", 200);
        assertTrue(canAccess("viewer"));
        assertTrue(canAccess("admin"));
        assertFalse(canAccess("user"));
        // This body sets only appRestricted. The empty list read back at the end shows that an
        // omitted appAllowedUserGroups is stored as empty rather than kept.
        post("/accessManagement", "{\"appRestricted\":false}", 200);
        assertTrue(canAccess("user"));
        // Even with the restriction off, a caller with no user is refused.
        assertFalse(canAccess(null));
        assertTrue(config().getAppAllowedUserGroups().isEmpty());
    }

    @Test
    public void datasourceSettingsAreStored() throws Exception {
        // The creation restriction is sent as userList but read back through
        // getAllowedUsersGroups.
        post("/globalSettings/datasources", "{\"datasourceCreationRestriction\":{\"restricted\":true,"
                + "\"userList\":[\"groupId:dashboard-viewers\"]},\"datasourceOwnerViewModeRestriction\":"
                + "{\"restricted\":true},\"datasourceShareRestriction\":{\"restricted\":false}}", 200);
        // A truncated body is refused with 400. The assertions below show that the values from the
        // previous call are still stored afterwards.
        post("/globalSettings/datasources", "{\"datasourceCreationRestriction\":", 400);
        AppConfigModel config = config();
        assertEquals(Arrays.asList("groupId:dashboard-viewers"),
                config.getDatasourceCreationRestriction().getAllowedUsersGroups());
        assertTrue(config.getDatasourceOwnerViewModeRestriction().getRestricted());
        assertFalse(config.getDatasourceShareRestriction().getRestricted());
    }

    @Test
    public void featureManagementSettingsAreStored() throws Exception {
        post("/globalSettings/featureManagement",
                "{\"featureManagement\":{\"legacyFeatures\":[\"a\",\"b\"],\"analytics\":false}}", 200);
        post("/globalSettings/featureManagement", "{\"featureManagement\":", 400);
        assertEquals(Arrays.asList("a", "b"), config().getFeatureManagement().getLegacyFeatures());
        assertFalse(config().getFeatureManagement().isAnalytics());
    }

    @Test
    public void performanceSettingsTakeOnlyTheAllowedValues() throws Exception {
        post("/performanceSettings", "{\"refreshTime\":\"15\",\"maxIssueNumber\":5000,\"parallelRequests\":10}", 200);
        // Each refused value is sent alone. The rejected values include refreshTime 7, lowercase
        // no_refresh, maxIssueNumber 700 and 100000, and parallelRequests 0 and 26.
        for (String refused : new String[] {"\"refreshTime\":\"7\"", "\"refreshTime\":\"no_refresh\"",
                "\"maxIssueNumber\":700", "\"maxIssueNumber\":100000", "\"parallelRequests\":0",
                "\"parallelRequests\":26"}) {
            post("/performanceSettings", "{" + refused + "}", 400);
        }
        PerformanceSettingsModel settings = config().getPerformanceSettings();
        // Reading back 15, 5000 and 10 after all six refused calls shows that no 400 answer
        // changed any stored setting.
        assertEquals(Arrays.asList("15", 5000, 10),
                Arrays.asList(settings.getRefreshTime(), settings.getMaxIssueNumber(), settings.getParallelRequests()));
        // Accepted boundary values: uppercase NO_REFRESH, and 500 and 1 as the lowest
        // maxIssueNumber and parallelRequests here.
        post("/performanceSettings", "{\"refreshTime\":\"NO_REFRESH\",\"maxIssueNumber\":500,\"parallelRequests\":1}", 200);
        // Also accepted: 1440, 50000 and 25. With 0 and 26 refused, parallelRequests runs from 1
        // to 25.
        post("/performanceSettings", "{\"refreshTime\":\"1440\",\"maxIssueNumber\":50000,\"parallelRequests\":25}", 200);
        assertEquals("1440", config().getPerformanceSettings().getRefreshTime());
    }

    @Test
    public void frontendCacheToggleIsStoredForAdminsOnly() throws Exception {
        String path = "/hiddenFeatures/frontendCacheEnabler?enabled=";
        assertEquals(200, host.rest("GET", path + "false", "admin", null).status);
        // Without the enabled parameter the call still answers 200, and the flag read just after
        // is still false.
        assertEquals(200, host.rest("GET", "/hiddenFeatures/frontendCacheEnabler", "admin", null).status);
        assertFalse(config().getFrontCacheSettings().getEnabled());
        // A non-admin gets 403, and the flag only reads true after the admin's call that follows.
        assertEquals(403, host.rest("GET", path + "true", "user", null).status);
        assertEquals(200, host.rest("GET", path + "true", "admin", null).status);
        assertTrue(config().getFrontCacheSettings().getEnabled());
    }
}
