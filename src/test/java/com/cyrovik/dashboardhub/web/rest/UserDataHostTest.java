package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrovik.dashboardhub.HostClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;

/** Licence details, properties and preferences through the plug-in in its host stand-in. */
public class UserDataHostTest {

    private static final String PLUGIN_KEY = "com.cyrovik.dashboards.confluence";

    @ClassRule
    public static final HostClient host = new HostClient("8.9.0");

    /**
     * Returns the field as Object because it may be a JSONObject, a JSONArray or a plain string,
     * depending on what was stored.
     */
    private static Object value(String path, String user) throws Exception {
        HostClient.Answer answer = host.rest("GET", path, user, null);
        assertEquals(answer.toString(), 200, answer.status);
        return new JSONObject(answer.body).get("value");
    }

    private static void put(String path, String user, String json, int status) throws Exception {
        assertEquals(status, host.rest("PUT", path, user, json).status);
    }

    @Test
    public void licenceDetailsAnswerOnlyTheOwnKeyWithoutLicence() throws Exception {
        // Asking for the plug-in's own key gives details whose license.active is false; any other
        // key gives 404.
        JSONObject details = new JSONObject(host.rest("GET", "/addons/" + PLUGIN_KEY, "user", null).body);
        assertEquals(PLUGIN_KEY, details.getString("key"));
        assertFalse(details.getJSONObject("license").getBoolean("active"));
        assertEquals(404, host.rest("GET", "/addons/other.key", "user", null).status);
    }

    @Test
    public void globalPropertiesKeepObjectsAndArrays() throws Exception {
        // The first PUT of a name answers 201 and a replacing PUT answers 200. Global properties
        // are shared, so "user" reads the value that admin wrote.
        put("/properties/colours", "user", "{\"a\":1}", 201);
        put("/properties/colours", "admin", "{\"a\":2}", 200);
        put("/properties/list", "user", "[1,\"x\",{\"y\":2}]", 201);
        assertTrue(new JSONObject("{\"a\":2}").similar(value("/properties/colours", "user")));
        assertTrue(new JSONArray("[1,\"x\",{\"y\":2}]").similar(value("/properties/list", "admin")));
        assertEquals(204, host.rest("DELETE", "/properties/list", "user", null).status);
        assertEquals(404, host.rest("GET", "/properties/list", "user", null).status);
        // Deleting a property that is already gone gives 400 with "Bad request" in the body, not
        // 404.
        HostClient.Answer failed = host.rest("DELETE", "/properties/list", "user", null);
        assertEquals(400, failed.status);
        assertTrue(failed.body.contains("Bad request"));
    }

    @Test
    public void userPropertiesBelongToTheirUser() throws Exception {
        put("/user/properties/view", "user", "{\"a\":1}", 201);
        put("/user/properties/view", "user", "[{\"a\":1},2]", 200);
        put("/user/properties/tabs", "user", "[]", 201);
        assertTrue(new JSONArray("[{\"a\":1},2]").similar(value("/user/properties/view", "user")));
        // User properties are kept per user: admin gets 404 for the name that "user" stored.
        assertEquals(404, host.rest("GET", "/user/properties/view", "admin", null).status);
        assertEquals(204, host.rest("DELETE", "/user/properties/view", "user", null).status);
        assertEquals(404, host.rest("GET", "/user/properties/view", "user", null).status);
        // Without a user the call gets 401 before any lookup.
        assertEquals(401, host.rest("GET", "/user/properties/tabs", null, null).status);
        assertEquals(400, host.rest("DELETE", "/user/properties/view", "user", null).status);
    }

    @Test
    public void userPropertiesKeepObjects() throws Exception {
        put("/user/properties/layout", "user", "{\"a\":1}", 201);
        assertTrue(new JSONObject("{\"a\":1}").similar(value("/user/properties/layout", "user")));
    }

    @Test
    public void propertyValuesThatAreNeitherObjectsNorArrays() throws Exception {
        // A global property refuses a scalar with 404 and stores nothing, while user properties
        // accept scalars.
        put("/properties/scalar", "user", "5", 404);
        assertEquals(404, host.rest("GET", "/properties/scalar", "user", null).status);
        put("/user/properties/number", "user", "5", 201);
        put("/user/properties/text", "user", "\"plain\"", 201);
        // The number 5 comes back as the string "5", and the JSON string comes back without its
        // quotes.
        assertEquals("5", value("/user/properties/number", "user"));
        assertEquals("plain", value("/user/properties/text", "user"));
    }

    @Test
    public void userPreferencesKeepRecentAndStarredBoards() throws Exception {
        String prefs = "{\"recentlyBoards\":[{\"id\":\"b1\"},{\"id\":\"b2\"}],\"starredBoards\":[{\"id\":\"b2\"}]}";
        assertEquals(200, host.rest("PUT", "/user/preferences", "user", prefs).status);
        JSONObject read = new JSONObject(host.rest("GET", "/user/preferences", "user", null).body);
        // userKey in the answer is the calling user, which the PUT body never sent.
        assertEquals("user", read.getString("userKey"));
        assertTrue(new JSONObject(prefs).getJSONArray("recentlyBoards").similar(read.getJSONArray("recentlyBoards")));
        assertTrue(new JSONObject(prefs).getJSONArray("starredBoards").similar(read.getJSONArray("starredBoards")));
        // A truncated body is refused with 400.
        assertEquals(400, host.rest("PUT", "/user/preferences", "user", "{\"recentlyBoards\":").status);
    }

    @Test
    public void boardUserPreferencesKeepEachUsersFilterPerBoard() throws Exception {
        // A board with no stored filter still answers 200, with an empty object as its filter.
        assertEquals("{}", filter("b1", "user"));
        put("/boardUserPreferences", "user", "{\"boardId\":\"b1\",\"filter\":{\"status\":[\"open\"]}}", 200);
        // A filter may also be an array; it is stored and returned as sent.
        put("/boardUserPreferences", "user", "{\"boardId\":\"b2\",\"filter\":[1,2]}", 200);
        assertEquals("{\"status\":[\"open\"]}", filter("b1", "user"));
        assertEquals("[1,2]", filter("b2", "user"));
        // Filters are kept per user: admin sees an empty object for the board where "user" stored
        // one.
        assertEquals("{}", filter("b1", "admin"));
        put("/boardUserPreferences", "user", "{\"boardId\":\"b1\",\"filter\":", 400);
    }

    private static String filter(String board, String user) throws Exception {
        HostClient.Answer answer = host.rest("GET", "/boardUserPreferences/" + board, user, null);
        assertEquals(answer.toString(), 200, answer.status);
        // toString gives compact JSON with no spaces, which the string comparisons above rely on.
        return new JSONObject(answer.body).get("filter").toString();
    }
}
