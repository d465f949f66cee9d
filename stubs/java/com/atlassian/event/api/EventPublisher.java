// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.event.api;

public interface EventPublisher {

    void register(Object listener);

    void unregister(Object listener);
}
