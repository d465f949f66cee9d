// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.DefaultSaveContext;

public interface PageManager {

    void saveContentEntity(AbstractPage page, DefaultSaveContext saveContext);
}
