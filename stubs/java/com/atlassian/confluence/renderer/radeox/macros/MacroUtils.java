// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.renderer.radeox.macros;

import java.util.HashMap;
import java.util.Map;

/** Velocity context helper; the host sets the action of the current request with setCurrentAction. */
public final class MacroUtils {

    private static final ThreadLocal<Object> CURRENT_ACTION = new ThreadLocal<>();

    private MacroUtils() {
    }

    public static void setCurrentAction(Object action) {
        if (action == null) {
            CURRENT_ACTION.remove();
        } else {
            CURRENT_ACTION.set(action);
        }
    }

    public static Map<String, Object> defaultVelocityContext() {
        Map<String, Object> context = new HashMap<>();
        Object action = CURRENT_ACTION.get();
        if (action != null) {
            context.put("action", action);
        }
        return context;
    }
}
