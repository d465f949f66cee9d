// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.plugins.rest.common.interceptor;

import java.lang.reflect.InvocationTargetException;

public interface ResourceInterceptor {

    void intercept(MethodInvocation invocation) throws IllegalAccessException, InvocationTargetException;
}
