// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.sal.api.net;

import java.io.InputStream;
import java.util.Map;

public interface Response {

    int getStatusCode();

    String getHeader(String name);

    Map<String, String> getHeaders();

    String getResponseBodyAsString() throws ResponseException;

    InputStream getResponseBodyAsStream() throws ResponseException;
}
