package com.cyrovik.dashboardhub;

import com.atlassian.host.HostLauncher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/**
 * Test support: starts the plug-in in its host stand-in (as a @ClassRule) and calls it over HTTP as a user
 * would. Users sign in by Basic auth with the shipped users, whose password is their name; null is anonymous.
 */
public class HostClient extends ExternalResource {

    public static final String REST = "/rest/dashboardhub/1.0";

    private final String version;
    private final TemporaryFolder data = new TemporaryFolder();
    private HostLauncher host;

    public HostClient(String version) {
        this.version = version;
    }

    @Override
    protected void before() throws Throwable {
        data.create();
        host = HostLauncher.start(0, version, data.getRoot());
    }

    @Override
    protected void after() {
        host.stop();
        data.delete();
    }

    /** Calls a REST resource of the plug-in (path under /rest/dashboardhub/1.0). */
    public Answer rest(String method, String path, String user, String json) throws IOException {
        return call(method, REST + path, user, json);
    }

    /**
     * Calls any path of the host, without following redirects; headers are name, value pairs.
     */
    public Answer call(String method, String path, String user, String json, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://localhost:" + host.getPort() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setInstanceFollowRedirects(false);
        if (user != null) {
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                    .encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        for (int i = 0; i + 1 < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                stream.transferTo(body);
            }
        }
        return new Answer(status, body.toString(StandardCharsets.UTF_8), connection.getHeaderField("Location"));
    }

    /** What the host answered. */
    public static final class Answer {
        public final int status;
        public final String body;
        public final String location;

        Answer(int status, String body, String location) {
            this.status = status;
            this.body = body;
            this.location = location;
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }
}
