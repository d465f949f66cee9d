// Stand-in for the host's TrustedRequestFactory and its Request/Response: real HTTP through the JDK's client.
package com.atlassian.host;

import com.atlassian.sal.api.net.Request;
import com.atlassian.sal.api.net.ResponseException;
import com.atlassian.sal.api.net.ResponseHandler;
import com.atlassian.sal.api.net.ReturningResponseHandler;
import com.atlassian.sal.api.net.TrustedRequest;
import com.atlassian.sal.api.net.TrustedRequestFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Requests follow redirects and read the whole body. Trusted-token authentication is honoured only by this host
 * itself: a request to it is signed in as the named user; to any other host it goes without credentials.
 */
public class HostRequestFactory implements TrustedRequestFactory<HostRequestFactory.HostRequest> {

    /** Headers the JDK's client sets itself. */
    private static final TreeSet<String> RESTRICTED = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        RESTRICTED.addAll(Arrays.asList("Connection", "Content-Length", "Expect", "Host", "Upgrade"));
    }

    private final URI self;
    private final String trustToken;

    public HostRequestFactory(String baseUrl, String trustToken) {
        this.self = URI.create(baseUrl);
        this.trustToken = trustToken;
    }

    @Override
    public HostRequest createTrustedRequest(Request.MethodType methodType, String url) {
        return new HostRequest(methodType, URI.create(url));
    }

    /** One outgoing request. */
    public final class HostRequest implements TrustedRequest {

        private final Request.MethodType method;
        private final URI uri;
        private final List<String[]> headers = new ArrayList<>();
        private Duration connectionTimeout;
        private Duration soTimeout;
        private String body;

        HostRequest(Request.MethodType method, URI uri) {
            this.method = method;
            this.uri = uri;
        }

        @Override
        public HostRequest setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = Duration.ofMillis(connectionTimeout);
            return this;
        }

        @Override
        public HostRequest setSoTimeout(int soTimeout) {
            this.soTimeout = Duration.ofMillis(soTimeout);
            return this;
        }

        @Override
        public HostRequest setRequestBody(String requestBody, String contentType) {
            this.body = requestBody;
            return setHeader("Content-Type", contentType);
        }

        @Override
        public HostRequest addHeader(String headerName, String headerValue) {
            headers.add(new String[] {headerName, headerValue});
            return this;
        }

        @Override
        public HostRequest setHeader(String headerName, String headerValue) {
            headers.removeIf(header -> header[0].equalsIgnoreCase(headerName));
            return addHeader(headerName, headerValue);
        }

        @Override
        public HostRequest addBasicAuthentication(String hostname, String username, String password) {
            String credentials = username + ":" + password;
            return setHeader("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }

        @Override
        public HostRequest addTrustedTokenAuthentication(String hostname, String username) {
            if (hostname != null && hostname.equalsIgnoreCase(self.getHost()) && uri.getPort() == self.getPort()) {
                setHeader(SignInFilter.TRUST_TOKEN_HEADER, trustToken);
                setHeader(SignInFilter.TRUSTED_USER_HEADER, username);
            }
            return this;
        }

        @Override
        public void execute(ResponseHandler<? super com.atlassian.sal.api.net.Response> responseHandler)
                throws ResponseException {
            responseHandler.handle(send());
        }

        @Override
        public <R> R executeAndReturn(
                ReturningResponseHandler<? super com.atlassian.sal.api.net.Response, R> responseHandler)
                throws ResponseException {
            return responseHandler.handle(send());
        }

        private HostResponse send() throws ResponseException {
            HttpClient.Builder client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL);
            if (connectionTimeout != null) {
                client.connectTimeout(connectionTimeout);
            }
            HttpRequest.Builder request = HttpRequest.newBuilder(uri).method(method.name(),
                    body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            // The socket timeout becomes the JDK's request timeout. That limits the whole wait for
            // the response headers, not the gap between two reads as a socket timeout does. When
            // it runs out, the HttpTimeoutException is an IOException, so it reaches the caller as
            // a ResponseException.
            if (soTimeout != null) {
                request.timeout(soTimeout);
            }
            // A caller's Connection, Content-Length, Expect, Host or Upgrade header is dropped
            // without error. The JDK's HttpRequest.Builder throws IllegalArgumentException for
            // these names and sets them itself.
            headers.stream().filter(header -> !RESTRICTED.contains(header[0]))
                    .forEach(header -> request.header(header[0], header[1]));
            try {
                return new HostResponse(client.build().send(request.build(), HttpResponse.BodyHandlers.ofByteArray()));
            } catch (IOException e) {
                throw new ResponseException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ResponseException(e);
            }
        }
    }

    /** The answer to a request, its body read whole. */
    static final class HostResponse implements com.atlassian.sal.api.net.Response {

        private final HttpResponse<byte[]> response;

        HostResponse(HttpResponse<byte[]> response) {
            this.response = response;
        }

        @Override
        public int getStatusCode() {
            return response.statusCode();
        }

        @Override
        public String getHeader(String name) {
            return response.headers().firstValue(name).orElse(null);
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new LinkedHashMap<>();
            response.headers().map().forEach((name, values) -> headers.put(name, String.join(",", values)));
            return headers;
        }

        @Override
        public String getResponseBodyAsString() {
            return new String(response.body(), StandardCharsets.UTF_8);
        }

        @Override
        public InputStream getResponseBodyAsStream() {
            return new ByteArrayInputStream(response.body());
        }
    }
}
