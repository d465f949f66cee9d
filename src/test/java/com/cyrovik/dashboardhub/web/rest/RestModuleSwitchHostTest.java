package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;

import com.atlassian.host.HostLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A 9.x host serves the atlassianV2 resources on the same routes: anonymous callers may list boards
 * (@UnlicensedSiteAccess), which the atlassianV1 resource of an 8.x host refuses.
 */
public class RestModuleSwitchHostTest {

    @ClassRule
    public static final TemporaryFolder data = new TemporaryFolder();

    private static HostLauncher host;

    @BeforeClass
    public static void start() throws Exception {
        host = HostLauncher.start(0, "9.2.0", data.getRoot());
    }

    @AfterClass
    public static void stop() {
        host.stop();
    }

    @Test
    public void servesTheV2Resources() throws Exception {
        assertEquals(200, HeartBeatHostTest.status(host, "/v1/board", null));
        assertEquals(200, HeartBeatHostTest.status(host, "/heartbeat", "user"));
    }
}
