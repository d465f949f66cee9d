// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.content.service;

import com.atlassian.confluence.pages.Page;

public interface PageService {

    PageLocator getIdPageLocator(long pageId);

    /** Finds one page; getPage() gives null when there is none. */
    interface PageLocator {

        Page getPage();
    }
}
