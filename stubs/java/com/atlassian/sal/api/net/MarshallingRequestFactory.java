// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.sal.api.net;

public interface MarshallingRequestFactory<T extends Request> {

    T createRequest(Request.MethodType methodType, String url);
}
