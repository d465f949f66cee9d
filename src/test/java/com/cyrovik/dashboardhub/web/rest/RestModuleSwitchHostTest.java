package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;

import com.cyrovik.dashboardhub.HostClient;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A 9.x host serves the atlassianV2 resources on the same routes: anonymous callers may list boards
 * (@UnlicensedSiteAccess), which the atlassianV1 resource of an 8.x host refuses.
 */
public class RestModuleSwitchHostTest {

    @ClassRule
    public static final HostClient host = new HostClient("9.2.0");

    @Test
    public void servesTheV2Resources() throws Exception {
        assertEquals(200, host.rest("GET", "/v1/board", null, null).status);
        assertEquals(200, host.rest("GET", "/heartbeat", "user", null).status);
    }
}
