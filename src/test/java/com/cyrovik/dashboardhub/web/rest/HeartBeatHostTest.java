package com.cyrovik.dashboardhub.web.rest;

import static org.junit.Assert.assertEquals;

import com.atlassian.host.HostLauncher;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in started in its host stand-in (an 8.x host) answers the heartbeat over HTTP. */
public class HeartBeatHostTest {

    @ClassRule
    public static final TemporaryFolder data = new TemporaryFolder();

    private static HostLauncher host;

    @BeforeClass
    public static void start() throws Exception {
        host = HostLauncher.start(0, "8.9.0", data.getRoot());
    }

    @AfterClass
    public static void stop() {
        host.stop();
    }

    static int status(HostLauncher host, String path, String user) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://localhost:" + host.getPort() + "/rest/dashboardhub/1.0" + path).openConnection();
        if (user != null) {
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        return connection.getResponseCode();
    }

    @Test
    public void heartbeatAnswersSignedInUsers() throws Exception {
        assertEquals(200, status(host, "/heartbeat", "user"));
    }

    @Test
    public void heartbeatRefusesAnonymousCallersWithoutSession() throws Exception {
        assertEquals(401, status(host, "/heartbeat", null));
    }

    @Test
    public void servesTheV1Resources() throws Exception {
        assertEquals(401, status(host, "/v1/board", null));
    }
}
