// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.user;

public interface User {

    String getName();
}
