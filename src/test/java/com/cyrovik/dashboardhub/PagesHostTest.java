/*
 * Drives the plug-in over HTTP through one HostClient class rule shared by all tests: page and
 * servlet requests go through call(method, path, user, body), and filter rules are saved through
 * rest. Each test checks the status, the body or the redirect location of the answers. Rules saved
 * by the filter test are not removed in this class, so they stay on the host for any test that
 * runs after it.
 */
package com.cyrovik.dashboardhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;

/** The plug-in's page action, macros and servlet filter, served by the host stand-in. */
public class PagesHostTest {

    /**
     * One host serves every test in the class, so state left by one test, such as saved filter
     * rules, can be seen by the next.
     */
    @ClassRule
    public static final HostClient host = new HostClient("8.9.0");

    /**
     * The refusal comes back with status 200, so the tests must look for this text rather than for
     * an error status.
     */
    private static final String NOT_PERMITTED = "You do not have permission to view this page.";

    @Test
    public void pageActionRefusesNonAdminsAndStopsAtEncryptionForAdmins() throws Exception {
        // "user" is a signed-in account that is not an administrator; GET requests send a null
        // body.
        HostClient.Answer user = host.call("GET", "/plugins/dashboardHub/globalSettings.action", "user", null);
        assertEquals(200, user.status);
        assertTrue(user.body, user.body.contains(NOT_PERMITTED));
        HostClient.Answer admin = host.call("GET", "/plugins/dashboardHub/globalSettings.action", "admin", null);
        // The admin passes the permission check and the request goes on to fail with 500, whose
        // body names the missing encryption keys.
        assertEquals(500, admin.status);
        assertTrue(admin.body, admin.body.contains("Encryption keys are not available"));
    }

    @Test
    public void pageRendersEachMacroThroughTheFilterRulesPageAction() throws Exception {
        // pageId 101 selects the page whose macros are rendered into the answer.
        HostClient.Answer page = host.call("GET", "/plugins/dashboardHub/filterRulesPageDashboard.action?pageId=101",
                "user", null);
        assertEquals(200, page.status);
        assertTrue(page.body, page.body.contains("<h1>Macros</h1>"));
        // The dashboard macro is embedded at full width with a fixed height of 400.
        assertTrue(page.body, page.body.contains("src=\"/plugins/servlet/dashboardHub/macro/dashboard?boardId=1\""
                + " width=\"100%\" height=\"400\""));
        // Inside the HTML attribute the ampersand between the two parameters is escaped as &amp;.
        assertTrue(page.body, page.body.contains(
                "src=\"/plugins/servlet/dashboardHub/macro/gadget?containerId=101&amp;gadgetId=1\""));
    }

    @Test
    public void filterSendsSignedInUsersWhereTheirFirstMatchingRuleSaysAndPassesOthersOn() throws Exception {
        // Priority 1 rule: members of confluence-administrators are sent to wiki page 101.
        saveRule(new JSONObject().put("priority", 1).put("dashboardLocation", "WIKI_PAGE").put("wikiPageId", "101")
                .put("usersAndGroupsRestricted", Arrays.asList("groupId:confluence-administrators")));
        // The admin matches that rule's group, so the filter answers with a 302 whose location is
        // the page view.
        HostClient.Answer admin = host.call("GET", "/dashboard.action", "admin", null);
        assertEquals(302, admin.status);
        assertTrue(admin.location, admin.location.endsWith("/pages/viewpage.action?pageId=101"));
        // A user who matches no rule is passed on unchanged, and the host itself answers 404 for
        // this path.
        assertEquals(404, host.call("GET", "/dashboard.action", "user", null).status);
        // A null user makes an anonymous request, which is passed on even though a rule exists.
        assertEquals(404, host.call("GET", "/dashboard.action", null, null).status);

        // Priority 2 rule for the account "user": a SITE_HOMEPAGE rule rendered as the dashboard
        // action, so the same path now answers 200 with the dashboards home page.
        saveRule(new JSONObject().put("priority", 2).put("dashboardLocation", "SITE_HOMEPAGE")
                .put("renderedAsDashboardAction", true).put("usersAndGroupsRestricted", Arrays.asList("userId:user")));
        HostClient.Answer user = host.call("GET", "/dashboard.action", "user", null);
        assertEquals(200, user.status);
        assertTrue(user.body, user.body.contains("<h1>Dashboards home</h1>"));
    }

    /**
     * Saves one rule as admin and fails with the whole answer as the message when the status is
     * not 200.
     */
    private static void saveRule(JSONObject rule) throws Exception {
        HostClient.Answer answer = host.rest("POST", "/filterRules", "admin", rule.toString());
        assertEquals(answer.toString(), 200, answer.status);
    }
}
