// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.core.util;

import java.util.Date;

public interface Clock {

    Date getCurrentDate();
}
