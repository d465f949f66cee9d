// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.renderer;

import com.atlassian.confluence.pages.AbstractPage;

public class PageContext {

    private final AbstractPage page;

    public PageContext(AbstractPage page) {
        this.page = page;
    }

    public AbstractPage getPage() {
        return page;
    }
}
