/*
 * Checks the plug-in's user and group lookup, global templates and proxy routes over HTTP, and
 * checks what it logged while starting. A rule chain redirects System.err before the host starts.
 * Every byte written to it goes both into the shared log buffer and to the original stream, and
 * the original is restored after the host stops. The event test therefore only reads the buffer,
 * because installation and enabling happen while the host starts.
 */
package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrovik.dashboardhub.HostClient;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;

/**
 * User, group and project lookup, the custom-report global templates and proxy, and the plug-in's installed and
 * enabled events through the plug-in in its host stand-in; the log it writes while the host starts is kept.
 */
public class LookupTemplatesEventsHostTest {

    /**
     * Shared buffer that holds everything written to System.err from before the host started; it
     * is read as UTF-8.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static final HostClient host = new HostClient("8.9.0");

    /**
     * The outer rule must wrap the host so that the startup log is captured.
     */
    @ClassRule
    public static final RuleChain chain = RuleChain.outerRule(new ExternalResource() {
        private PrintStream err;

        @Override
        protected void before() {
            // Kept so that output still reaches the console and can be restored in after().
            err = System.err;
            // Tee stream: each byte goes to the buffer and to the original System.err; the true
            // argument flushes automatically.
            System.setErr(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    log.write(b);
                    err.write(b);
                }
            }, true));
        }

        @Override
        protected void after() {
            System.setErr(err);
        }
    }).around(host);

    /**
     * ids is a comma-separated list of prefixed ids such as userId:admin or groupId:g1. A non-200
     * answer fails the test with the whole answer as its message.
     */
    private static JSONObject lookup(String ids) throws Exception {
        HostClient.Answer answer = host.rest("GET", "/userGroups/bulk?ids=" + ids, "user", null);
        assertEquals(answer.toString(), 200, answer.status);
        return new JSONObject(answer.body);
    }

    @Test
    public void lookupDescribesUsersAndGroupsAndReportsAnUnknownUser() throws Exception {
        // The index-based checks show that users and groups come back in the order they were
        // requested: admin before user, and g1 before confluence-administrators.
        JSONObject found = lookup("userId:admin,userId:user,groupId:g1,groupId:confluence-administrators");
        JSONArray users = found.getJSONArray("users");
        assertEquals("Ada Admin", users.getJSONObject(0).getString("displayName"));
        assertEquals("user", users.getJSONObject(1).getString("accountId"));
        assertEquals("confluence-administrators", found.getJSONArray("groups").getJSONObject(1).getString("name"));
        assertFalse(found.has("errors"));
        // An unknown user does not fail the lookup. The answer is still 200, with an errors.users
        // entry, an empty users array and the known group still listed.
        JSONObject unknown = lookup("userId:nobody,groupId:g1");
        assertTrue(unknown.getJSONObject("errors").has("users"));
        assertEquals(0, unknown.getJSONArray("users").length());
        assertEquals("g1", unknown.getJSONArray("groups").getJSONObject(0).getString("groupId"));
        assertEquals(401, host.rest("GET", "/userGroups/bulk?ids=userId:admin", null, null).status);
    }

    @Test
    public void globalTemplatesAnswerTheShippedFile() throws Exception {
        HostClient.Answer answer = host.rest("GET", "/customReports/templates", "user", null);
        assertEquals(200, answer.status);
        // The answer must equal the classpath file globalTemplates.json byte for byte, decoded as
        // UTF-8.
        try (InputStream shipped = getClass().getClassLoader().getResourceAsStream("globalTemplates.json")) {
            assertEquals(new String(shipped.readAllBytes(), StandardCharsets.UTF_8), answer.body);
        }
        // Also parsed as a JSON array, which throws and fails the test if the body is not one.
        new JSONArray(answer.body);
    }

    @Test
    public void proxyRequesterPassesTheSourceStatusAndBodyOn() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default. The
        // real port is read back below.
        HttpServer source = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        source.createContext("/", exchange -> {
            byte[] body = "no such page".getBytes(StandardCharsets.UTF_8);
            // Sends 404 with the exact body length, so the proxy gets a complete body with an
            // error status.
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        source.start();
        try {
            String url = "http://localhost:" + source.getAddress().getPort() + "/missing";
            HostClient.Answer answer = host.call("GET", HostClient.REST + "/proxy/requester?url=" + url, "user", null,
                    "dhsession", "any");
            // The proxy passes the source's 404 status and body on unchanged. This class sets no
            // host.whitelist property, unlike HeartBeatHostTest, and a localhost source is reached
            // here.
            assertEquals(404, answer.status);
            assertEquals("no such page", answer.body);
        } finally {
            // A delay of 0 stops the server at once, even if the assertions above failed.
            source.stop(0);
        }
    }

    @Test
    public void installedAndEnabledEventsReachTheAnalyticsListenerWithoutAKey() {
        String started = log.toString(StandardCharsets.UTF_8);
        // The analytics config file is reported as missing, yet the last check shows the listener
        // handled both events without failing.
        assertTrue(started.contains("Analytics config file not found"));
        assertTrue(started.contains("Event received: com.atlassian.plugin.event.events.PluginInstalledEvent"));
        assertTrue(started.contains("Event received: com.atlassian.plugin.event.events.PluginEnabledEvent"));
        assertFalse(started.contains("AppfireEventListener failed"));
    }
}
