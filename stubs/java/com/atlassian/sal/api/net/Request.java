// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.sal.api.net;

/**
 * An outgoing HTTP request; the setters return the same request.
 */
public interface Request {

    enum MethodType {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        OPTIONS,
        TRACE
    }

    Request setConnectionTimeout(int connectionTimeout);

    Request setSoTimeout(int soTimeout);

    Request setRequestBody(String requestBody, String contentType);

    Request addHeader(String headerName, String headerValue);

    Request setHeader(String headerName, String headerValue);

    Request addBasicAuthentication(String hostname, String username, String password);

    void execute(ResponseHandler<? super Response> responseHandler) throws ResponseException;

    <R> R executeAndReturn(ReturningResponseHandler<? super Response, R> responseHandler) throws ResponseException;
}
