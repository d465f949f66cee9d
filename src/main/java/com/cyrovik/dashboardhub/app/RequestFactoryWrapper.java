/*
 * Abstraction that produces a SAL Request for an HTTP method and a URI.
 */
package com.cyrovik.dashboardhub.app;

import com.atlassian.sal.api.net.Request;

public interface RequestFactoryWrapper {

    Request createRequest(Request.MethodType type, String uri);

}
