package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;

import com.cyrovik.dashboardhub.HostClient;

import org.junit.ClassRule;
import org.junit.Test;

/** The plug-in started in its host stand-in (an 8.x host) answers the heartbeat over HTTP. */
public class HeartBeatHostTest {

    @ClassRule
    public static final HostClient host = new HostClient("8.9.0");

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
        assertEquals(401, host.call("GET", HostClient.REST + "/heartbeat", null, null, "dhsession", "forged").status);
    }

    @Test
    public void servesTheV1Resources() throws Exception {
        assertEquals(401, host.rest("GET", "/v1/board", null, null).status);
    }
}
