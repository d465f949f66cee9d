// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.pages.actions;

import com.atlassian.confluence.pages.AbstractPage;

public interface PageAware {

    AbstractPage getPage();

    void setPage(AbstractPage page);

    boolean isPageRequired();

    boolean isLatestVersionRequired();

    boolean isViewPermissionRequired();
}
