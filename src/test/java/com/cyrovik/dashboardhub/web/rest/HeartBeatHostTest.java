package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrovik.dashboardhub.HostClient;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;

/**
 * The plug-in started in its host stand-in (an 8.x host) answers the heartbeat over HTTP; the host's outbound
 * allow-list lists another site only.
 */
public class HeartBeatHostTest {

    /**
     * Not a class rule itself. It runs inside the chain below, so the property is already set when
     * the host starts.
     */
    private static final HostClient host = new HostClient("8.9.0");

    /**
     * outerRule(...).around(host) orders the calls as before(), host start, the tests, host stop,
     * then after().
     */
    @ClassRule
    public static final RuleChain chain = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() {
            System.setProperty("host.whitelist", "https://allowed.example/");
        }

        @Override
        protected void after() {
            System.clearProperty("host.whitelist");
        }
    }).around(host);

    @Test
    public void heartbeatAnswersSignedInUsers() throws Exception {
        assertEquals(200, host.rest("GET", "/heartbeat", "user", null).status);
    }

    @Test
    public void heartbeatRefusesAnonymousCallersWithoutSession() throws Exception {
        assertEquals(401, host.rest("GET", "/heartbeat", null, null).status);
    }

    @Test
    public void heartbeatRefusesAnonymousCallersWithForgedSession() throws Exception {
        // call takes the full path (the REST prefix plus the route) and passes dhsession with a
        // value that no sign-in produced; the test still expects 401.
        assertEquals(401, host.call("GET", HostClient.REST + "/heartbeat", null, null, "dhsession", "forged").status);
    }

    @Test
    public void servesTheV1Resources() throws Exception {
        // On this 8.x host an anonymous call to the v1 board route gets 401;
        // RestModuleSwitchHostTest expects 200 for the same route on a 9.x host.
        assertEquals(401, host.rest("GET", "/v1/board", null, null).status);
    }

    @Test
    public void proxyRefusesTheLocalHostThatTheAllowListDoesNotList() throws Exception {
        HostClient.Answer answer = host.rest("GET", "/proxy/requester?url=http://localhost/heartbeat", "user", null);
        // Only the body is checked: localhost is not on the allow-list set above, so the answer
        // names NOT_ALLOWED_DATASOURCE_WITH_URL.
        assertTrue(answer.toString(), answer.body.contains("NOT_ALLOWED_DATASOURCE_WITH_URL"));
    }
}
