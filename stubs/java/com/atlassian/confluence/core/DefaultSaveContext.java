// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.core;

public class DefaultSaveContext {

    private final boolean suppressNotifications;

    private DefaultSaveContext(boolean suppressNotifications) {
        this.suppressNotifications = suppressNotifications;
    }

    public boolean isSuppressNotifications() {
        return suppressNotifications;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the notification flag can be set here, unlike Confluence's builder, which also sets
     * others such as suppressing events.
     */
    public static class Builder {

        private boolean suppressNotifications;

        public Builder suppressNotifications(boolean suppressNotifications) {
            this.suppressNotifications = suppressNotifications;
            return this;
        }

        public DefaultSaveContext build() {
            return new DefaultSaveContext(suppressNotifications);
        }
    }
}
