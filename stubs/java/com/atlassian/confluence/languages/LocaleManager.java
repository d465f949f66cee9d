// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.languages;

import com.atlassian.user.User;

import java.util.Locale;

public interface LocaleManager {

    Locale getLocale(User user);

    Locale getSiteDefaultLocale();
}
