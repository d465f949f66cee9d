/*
 * Servlet filter that sends a signed-in user to a configured dashboard instead of the page they
 * asked for. On each request it loads the dashboard filter rules and picks the first rule whose
 * audience includes the current user, whether that is all users, one of the user's groups or the
 * user's key. By that rule's dashboard location it then redirects to a global dashboard by board
 * token, forwards or redirects to a wiki page, or turns the user's homepage preference into a
 * space home page. Anonymous users, committed responses, an empty rule list and requests that no
 * rule matches continue down the chain untouched.
 */
package com.cyrovik.dashboardhub.servlet.dashboardfilters.filter;

import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.confluence.user.UserPreferencesAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;
import com.atlassian.user.User;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.DashboardFilterRulesController;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.web.models.BoardModel;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DHGlobalDashboardFilter implements Filter {

  private final static Logger LOG = LoggerFactory.getLogger(DHGlobalDashboardFilter.class);
  /**
   * The board token is URL-encoded and appended to this path by filterToGlobalDashboard.
   */
  public final static String GLOBAL_DASHBOARD_URL = "/plugins/dashboardHub/dashboards.action?ac.boardToken=";
  public final static String GLOBAL_DASHBOARD_NOT_FOUND_URL = "/plugins/servlet/dashboardHub/notFound";
  /**
   * Used with RequestDispatcher.forward, so it carries no context path; a page id is appended.
   */
  public final static String DASHBOARD_PAGE_URL = "/plugins/dashboardHub/filterRulesPageDashboard.action?pageId=";
  /**
   * Redirect targets are prefixed with the request context path, because sendRedirect resolves a
   * leading slash against the server root rather than the web application.
   */
  public final static String PAGES_VIEWPAGE_ACTION_PAGE_ID = "/pages/viewpage.action?pageId=";
  public final static String HOMEPAGE_ACTION = "/homepage.action";
  public final static String DISPLAY_PROFILE_URL = "/display/~";

  @Inject
  @ConfluenceImport
  private PageManager pageManager;

  @Inject
  @ConfluenceImport
  private PermissionManager permissionManager;

  @Inject
  @ConfluenceImport
  private SpaceManager spaceManager;

  @Inject
  @ConfluenceImport
  private UserAccessor userAccessor;

  @Inject
  private SettingsManager settingsManager;

  @Inject
  @ConfluenceImport
  private SpacePermissionManager spacePermissionManager;

  /**
   * Supplies the rule list that doFilter reads on every request.
   */
  @Inject
  private DashboardFilterRulesController dashboardFilterRulesController;

  @Inject
  private BoardsController boardsController;

  /**
   * Source of the per-user "confluence.user.site.homepage" preference read in
   * filterToSiteHomePage.
   */
  @Inject
  private UserPreferencesAccessor userPreferencesAccessor;

  /**
   * Nothing to set up, because all collaborators arrive as injected fields.
   */
  @Override
  public void init(FilterConfig filterConfig) throws ServletException {
  }

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException {

    // Anonymous requests are passed on unchanged, and so are responses that are already committed,
    // because a committed response can no longer be redirected or forwarded.
    ConfluenceUser currentUser = AuthenticatedUserThreadLocal.get();
    if (response.isCommitted() || currentUser == null) {
      chain.doFilter(request, response);
      return;
    }

    // With no configured rules there is nothing to enforce.
    List<DashboardFilterRule> dashboardFilterRules = dashboardFilterRulesController.getDashboardFilterRules();
    if (dashboardFilterRules == null || dashboardFilterRules.isEmpty()) {
      chain.doFilter(request, response);
      return;
    }

    HttpServletRequest httpRequest = ((HttpServletRequest) request);
    HttpServletResponse httpResponse = ((HttpServletResponse) response);
    String contextPath = httpRequest.getContextPath();

    // Rules are tried in list order and the first one that applies decides; every case below
    // returns, so later rules are never looked at.
    for (DashboardFilterRule dashboardFilterRule : dashboardFilterRules) {

      if (!this.isRuleAppliedToUser(request, response, chain, currentUser, dashboardFilterRule)) {
        continue;
      }

      // A location outside these three cases falls out of the switch, and the loop moves on to the
      // next rule.
      switch (dashboardFilterRule.getDashboardLocation()) {
        case GLOBAL_DASHBOARD:
          this.filterToGlobalDashboard(httpResponse, contextPath, dashboardFilterRule);
          return;
        case SITE_HOMEPAGE:
          this.filterToSiteHomePage(request, response, chain, currentUser, httpResponse, contextPath, dashboardFilterRule);
          return;
        case WIKI_PAGE:
          this.filterToWikiPage(request, response, httpResponse, contextPath, dashboardFilterRule);
          return;
      }
    }

    // Reached only when no rule both applied to the user and had one of the handled locations.
    chain.doFilter(request, response);
  }

  /**
   * A rule applies when it targets all users, when one of the user's group names is in its group
   * list, or when the user's key string is in its user list. Example: a rule with groups
   * ["editors"] and a user in ["staff","editors"] returns true at the group check, without the
   * user list being consulted.
   */
  private boolean isRuleAppliedToUser(ServletRequest request, ServletResponse response, FilterChain chain,
                                      ConfluenceUser currentUser, DashboardFilterRule dashboardFilterRule)
    throws IOException, ServletException {

    if (!dashboardFilterRule.isRestrictedToAllUsers() &&
      !this.userIsInRestrictedGroup(currentUser, dashboardFilterRule.getRestrictedGroups()) &&
      (currentUser == null || !dashboardFilterRule.getRestrictedUsers().contains(currentUser.getKey().getStringValue()))) {

      return false;
    }

    return true;

  }

  /**
   * With the dashboard rendering flag, the request is forwarded on the server to the filter-rules
   * dashboard action, so the browser URL does not change; otherwise the browser is redirected to
   * the normal page view.
   */
  private void filterToWikiPage(ServletRequest request, ServletResponse response, HttpServletResponse httpResponse,
                                String contextPath, DashboardFilterRule dashboardFilterRule)
    throws ServletException, IOException {

    if (dashboardFilterRule.isRenderedAsDashboardAction()) {
      request.getRequestDispatcher(DASHBOARD_PAGE_URL + dashboardFilterRule.getWikiPageId()).forward(request, response);
    } else {
      httpResponse.sendRedirect(contextPath + PAGES_VIEWPAGE_ACTION_PAGE_ID + dashboardFilterRule.getWikiPageId());
    }
  }

  /**
   * Reads the user's homepage preference and the global site homepage space key, then passes the
   * request on, redirects to the homepage action, or hands off to filterToSiteHomePageAsDashboard.
   */
  private void filterToSiteHomePage(ServletRequest request, ServletResponse response, FilterChain chain,
                                    ConfluenceUser currentUser, HttpServletResponse httpResponse, String contextPath,
                                    DashboardFilterRule dashboardFilterRule)
    throws IOException, ServletException {

    String userHomePage = userPreferencesAccessor.getConfluenceUserPreferences(currentUser).getWrappedPreferences().getString("confluence.user.site.homepage");

    String siteHomePage = this.settingsManager.getGlobalSettings().getSiteHomePage();

    // Pass through users whose homepage is the dashboard, or who fall back to an unset site homepage
    if (!"dashboard".equals(userHomePage)
      && (!"siteHomepage".equals(userHomePage)
      && userHomePage != null
      || siteHomePage != null)) {

      // When the helper returns false no target was found, and the request falls through to the
      // chain call at the end of this method.
      if (dashboardFilterRule.isRenderedAsDashboardAction()) {
        if (filterToSiteHomePageAsDashboard(request, response, chain, currentUser, httpResponse, contextPath, userHomePage, siteHomePage))
          return;
      } else {
        httpResponse.sendRedirect(contextPath + HOMEPAGE_ACTION);
        return;
      }

    } else {
      chain.doFilter(request, response);
      return;
    }

    chain.doFilter(request, response);
  }

  /**
   * Returns true when it has already ended the request with a forward, redirect or chain call, and
   * false when the preference leads to no usable space. A space counts only if it exists, has a
   * home page and the user holds both USECONFLUENCE and VIEWSPACE on it.
   */
  private boolean filterToSiteHomePageAsDashboard(ServletRequest request, ServletResponse response, FilterChain chain,
                                                  ConfluenceUser currentUser, HttpServletResponse httpResponse, String contextPath,
                                                  String userHomePage, String siteHomePage)
    throws IOException, ServletException {

    List<String> permissionTypes = new ArrayList<>();
    permissionTypes.add("USECONFLUENCE");
    permissionTypes.add("VIEWSPACE");

    // A blank preference or "siteHomepage" means the user follows the global site homepage space
    // key; a blank global value passes the request through.
    if (StringUtils.isBlank(userHomePage) || "siteHomepage".equals(userHomePage)) {

      if (StringUtils.isBlank(siteHomePage)) {
        chain.doFilter(request, response);
        return true;

      } else {
        Space space = this.spaceManager.getSpace(siteHomePage);
        if (space != null && this.spacePermissionManager.hasAllPermissions(permissionTypes, space, currentUser) && space.getHomePage() != null) {
          request.getRequestDispatcher(DASHBOARD_PAGE_URL + space.getHomePage().getIdAsString())
            .forward(request, response);

          return true;
        } else {
          chain.doFilter(request, response);
          return true;
        }
      }

    } else if ("profile".equals(userHomePage)) {
      // The "profile" preference redirects to the user's profile path; for example, user alice
      // goes to the context path plus /display/~alice.
      httpResponse.sendRedirect(contextPath + DISPLAY_PROFILE_URL + currentUser.getName());
      return true;
    } else if (userHomePage.equals("~" + currentUser.getName())) {
      // A preference of "~" plus the user's name selects the personal space; if that space or its
      // home page is missing, control falls to the space-key lookup below. userHomePage is
      // non-null here because blank values were handled above.
      Space personalSpace = this.spaceManager.getPersonalSpace(currentUser);
      if (personalSpace != null && (personalSpace.getHomePage()) != null) {
        request.getRequestDispatcher(DASHBOARD_PAGE_URL + personalSpace.getHomePage().getIdAsString())
          .forward(request, response);

        return true;
      }
    }

    // Any other preference is treated as a space key: for example, "DEV" leads to getSpace("DEV")
    // and a forward to filterRulesPageDashboard.action?pageId= plus that space's home page id.
    Space space = this.spaceManager.getSpace(userHomePage);
    if (space != null && this.spacePermissionManager.hasAllPermissions(permissionTypes, space, currentUser) && space.getHomePage() != null) {
      request.getRequestDispatcher(DASHBOARD_PAGE_URL + space.getHomePage().getIdAsString())
        .forward(request, response);

      return true;
    }

    return false;
  }

  /**
   * Resolves the rule's global dashboard id to a board token and URL-encodes it as UTF-8 for the
   * query string; an unknown board sends the user to the not-found servlet instead.
   */
  private void filterToGlobalDashboard(HttpServletResponse httpResponse, String contextPath,
                                       DashboardFilterRule dashboardFilterRule)
    throws IOException {

    String boardToken = getSerializedBoard(dashboardFilterRule.getGlobalDashboardId());
    if (boardToken != null) {

      httpResponse.sendRedirect(contextPath + GLOBAL_DASHBOARD_URL
                                  + URLEncoder.encode(boardToken, StandardCharsets.UTF_8.toString()));

    } else {
      httpResponse.sendRedirect(contextPath + GLOBAL_DASHBOARD_NOT_FOUND_URL);
    }
  }

  @Override
  public void destroy() {
  }

  /**
   * A null user is in no group; otherwise this returns true as soon as any of the user's group
   * names appears in restrictedGroups.
   */
  private boolean userIsInRestrictedGroup(User user, List<String> restrictedGroups) {
    if (user != null) {
      List<String> userGroups = this.userAccessor.getGroupNames(user);
      for (String userGroup : userGroups) {
        if (restrictedGroups.contains(userGroup)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the board's token, or logs and returns null when boardsController has no board for the
   * id; filterToGlobalDashboard treats null as not found.
   */
  private String getSerializedBoard(String boardId) throws IOException {
    BoardModel board = boardsController.getBoard(boardId);
    if (board == null) {
      LOG.error("Board not found");
      return null;
    }

    return board.getToken();
  }

}
