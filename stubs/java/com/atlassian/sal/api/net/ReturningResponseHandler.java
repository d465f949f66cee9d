// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.sal.api.net;

public interface ReturningResponseHandler<T extends Response, R> {

    R handle(T response) throws ResponseException;
}
