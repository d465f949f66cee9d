// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.core;

import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/** Base of the page actions; the host sets the request and the permission manager before running one. */
public class ConfluenceActionSupport {

    public static final String SUCCESS = "success";
    public static final String ERROR = "error";

    protected PermissionManager permissionManager;

    private HttpServletRequest currentRequest;
    private final List<String> actionErrors = new ArrayList<>();

    public HttpServletRequest getCurrentRequest() {
        return currentRequest;
    }

    public void setCurrentRequest(HttpServletRequest currentRequest) {
        this.currentRequest = currentRequest;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

    public ConfluenceUser getAuthenticatedUser() {
        return AuthenticatedUserThreadLocal.get();
    }

    public void addActionError(String error) {
        actionErrors.add(error);
    }

    public List<String> getActionErrors() {
        return actionErrors;
    }
}
