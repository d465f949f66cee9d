// Stand-in for the host's plug-in framework (not served by any registry): hands the host's services to the plug-in.
package com.atlassian.plugins.osgi.javaconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services the host exports; the plug-in's configuration imports them by type.
 */
public final class OsgiServices {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private OsgiServices() {
    }

    public static <T> T importOsgiService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            throw new IllegalStateException("The host exports no " + type.getName());
        }
        return type.cast(service);
    }

    public static <T> void exportOsgiService(Class<T> type, T service) {
        SERVICES.put(type, service);
    }
}
