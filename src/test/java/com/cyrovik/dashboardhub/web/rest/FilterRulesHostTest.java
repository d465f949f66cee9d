/*
 * Adds, reads, updates and deletes global dashboard filter rules over REST on a shared host, as
 * admin and as a plain user. Every change answers with the full rule list, and each read of that
 * list checks that priorities run 1, 2, 3 in list order. A @Before step deletes every rule so that
 * each test starts from an empty list.
 */
package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;

import com.cyrovik.dashboardhub.HostClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;

/** Global dashboard filter rules through the plug-in in its host stand-in: admin only, priorities renumbered. */
public class FilterRulesHostTest {

    @ClassRule
    public static final HostClient host = new HostClient("8.9.0");

    /**
     * Reading the list here also checks that the leftover priorities are consecutive.
     */
    @Before
    public void removeAllRules() throws Exception {
        for (String key : keys(host.rest("GET", "/filterRules", "admin", null).body)) {
            host.rest("DELETE", "/filterRules/" + key, "admin", null);
        }
    }

    /**
     * The key is put last; org.json drops a key put with null, so a POST sends no key and the
     * server assigns one. The returned body is the whole rule list after the change.
     */
    private static String save(String method, String key, int priority, String location) throws Exception {
        JSONObject rule = new JSONObject().put("priority", priority).put("dashboardLocation", location)
                .put("wikiPageId", "12").put("usersAndGroupsRestricted", Arrays.asList("groupId:confluence-users"));
        HostClient.Answer answer = host.rest(method, "/filterRules", "admin", rule.put("key", key).toString());
        assertEquals(answer.toString(), 200, answer.status);
        return answer.body;
    }

    /**
     * Returns the keys in list order and asserts that the rule at index i has priority i + 1.
     */
    private static List<String> keys(String rules) {
        List<String> keys = new ArrayList<>();
        JSONArray list = new JSONArray(rules);
        for (int i = 0; i < list.length(); i++) {
            assertEquals(i + 1, list.getJSONObject(i).getInt("priority"));
            keys.add(list.getJSONObject(i).getString("key"));
        }
        return keys;
    }

    @Test
    public void adminsAddReadUpdateAndRemoveRulesOthersAreRefused() throws Exception {
        String first = keys(save("POST", null, 1, "WIKI_PAGE")).get(0);
        assertEquals(2, keys(save("POST", null, 2, "GLOBAL_DASHBOARD")).size());
        // A rule without a location is refused with 400.
        assertEquals(400, host.rest("POST", "/filterRules", "admin", "{\"priority\":1}").status);
        save("PUT", first, 1, "SITE_HOMEPAGE");
        JSONObject rule = new JSONObject(host.rest("GET", "/filterRules/" + first, "admin", null).body);
        assertEquals("SITE_HOMEPAGE", rule.getString("dashboardLocation"));
        // The "groupId:confluence-users" holder reads back without its prefix, under
        // restrictedGroups.
        assertEquals("confluence-users", rule.getJSONArray("restrictedGroups").getString(0));
        // Deleting answers with the remaining rules, one here.
        assertEquals(1, keys(host.rest("DELETE", "/filterRules/" + first, "admin", null).body).size());
        // Deleting a key that no longer exists answers 400.
        assertEquals(400, host.rest("DELETE", "/filterRules/" + first, "admin", null).status);
        // A non-admin is refused with 403 on reading, saving and deleting alike.
        assertEquals(403, host.rest("GET", "/filterRules", "user", null).status);
        assertEquals(403, host.rest("POST", "/filterRules", "user", "{\"dashboardLocation\":\"WIKI_PAGE\"}").status);
        assertEquals(403, host.rest("DELETE", "/filterRules/x", "user", null).status);
    }

    @Test
    public void prioritiesAreRenumberedOnInsertUpdateAndDelete() throws Exception {
        String a = keys(save("POST", null, 1, "WIKI_PAGE")).get(0);
        // A new rule at priority 1 takes the first place and pushes a to priority 2, giving [b,
        // a].
        List<String> rules = keys(save("POST", null, 1, "WIKI_PAGE"));
        String b = rules.get(0);
        assertEquals(Arrays.asList(b, a), rules);
        // Priority 9 is past the end, so the rule is placed last and renumbered to 3.
        rules = keys(save("POST", null, 9, "WIKI_PAGE"));
        String c = rules.get(2);
        assertEquals(Arrays.asList(b, a, c), rules);
        // Moving c to priority 1 shifts b and a down: [c, b, a].
        assertEquals(Arrays.asList(c, b, a), keys(save("PUT", c, 1, "WIKI_PAGE")));
        // Moving a to priority 2 puts it between c and b: [c, a, b].
        assertEquals(Arrays.asList(c, a, b), keys(save("PUT", a, 2, "WIKI_PAGE")));
        // Deleting c closes the gap, so a and b become priorities 1 and 2.
        assertEquals(Arrays.asList(a, b), keys(host.rest("DELETE", "/filterRules/" + c, "admin", null).body));
    }
}
