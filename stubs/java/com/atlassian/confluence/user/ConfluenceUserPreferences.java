// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.user;

public class ConfluenceUserPreferences {

    private final Preferences preferences;

    public ConfluenceUserPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public Preferences getWrappedPreferences() {
        return preferences;
    }

    /** A user's stored preference values by key. */
    public interface Preferences {

        String getString(String key);
    }
}
