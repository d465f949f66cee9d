/*
 * Renders one page's body for display. The page arrives through the PageAware setter, and the
 * current user's VIEW permission on it is checked. The stored body is then converted to view HTML
 * in the public bodyAsHtml field, alongside pageTitle. The result is SUCCESS on success,
 * "pagenotpermitted" when permission is missing, and ERROR with an action error when there is no
 * page or conversion fails. setXhtmlContent must have been called before filterRulesPageDashboard
 * converts anything.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.actions;

import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.actions.PageAware;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.util.breadcrumbs.Breadcrumb;
import com.atlassian.confluence.xhtml.api.XhtmlContent;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilterRulesPageAction extends ConfluenceActionSupport implements PageAware{

    private static final Logger log = LoggerFactory.getLogger(FilterRulesPageAction.class);

    private XhtmlContent xhtmlContent;
    public AbstractPage page;
    public String bodyAsHtml;
    public String pageTitle;

    public String filterRulesPageDashboard() {
        if (page != null) {
            // Falls back to the raw title when the page has no display title.
            pageTitle = page.getDisplayTitle() != null ? page.getDisplayTitle() : page.getTitle();
            // checks if the user has VIEW permission for this page
            if (permissionManager.hasPermission(getAuthenticatedUser(), Permission.VIEW, page)) {
                try {
                    // The conversion context wraps the page so the body renders relative to it.
                    // Any exception here, not only a missing page, is reported with the same "Page
                    // could not be found" message.
                    bodyAsHtml = this.xhtmlContent.convertStorageToView(page.getBodyAsString(), new DefaultConversionContext(new PageContext(page)));
                    return SUCCESS;
                } catch (Exception e) {
                    addActionError("Page could not be found");
                    return ERROR;
                }
            } else {
                return "pagenotpermitted";
            }
        } else {
            addActionError("Page could not be found");
            return ERROR;
        }
    }

    /**
     * Always an empty, new list, so no breadcrumb trail is shown for this action.
     */
    public List<Breadcrumb> getBreadcrumbs() {
        return new ArrayList<>();
    }

    @Override
    public AbstractPage getPage() {
        return this.page;
    }

    public void setPage(AbstractPage page) {
        this.page = page;
    }

    /**
     * These three PageAware flags declare that a page must be present, that it must be the latest
     * version, and that view permission is required for it.
     */
    public boolean isPageRequired() {
        return true;
    }

    public boolean isLatestVersionRequired() {
        return true;
    }

    public boolean isViewPermissionRequired() {
        return true;
    }

    public void setXhtmlContent(XhtmlContent xhtmlContent) {
        this.xhtmlContent = xhtmlContent;
    }
}
