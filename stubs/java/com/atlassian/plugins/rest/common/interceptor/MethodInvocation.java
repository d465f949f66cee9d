// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugins.rest.common.interceptor;

/**
 * A resource method call seen by a ResourceInterceptor.
 */
public interface MethodInvocation {
}
