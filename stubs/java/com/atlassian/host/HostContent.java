// Stand-in for the host's content services (PageManager, PageService, SpaceManager, SpacePermissionManager).
package com.atlassian.host;

import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.core.DefaultSaveContext;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.user.User;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pages and spaces kept in memory (the host starts with none); a user's personal space has the key "~name".
 * Signed-in users hold every space permission, anonymous ones none.
 */
public class HostContent implements PageManager, PageService, SpaceManager, SpacePermissionManager {

    private final Map<Long, AbstractPage> pages = new ConcurrentHashMap<>();
    private final Map<String, Space> spaces = new ConcurrentHashMap<>();

    @Override
    public void saveContentEntity(AbstractPage page, DefaultSaveContext saveContext) {
        pages.put(page.getId(), page);
    }

    @Override
    public PageLocator getIdPageLocator(long pageId) {
        return () -> pages.get(pageId) instanceof Page ? (Page) pages.get(pageId) : null;
    }

    @Override
    public Space getSpace(String spaceKey) {
        return spaceKey == null ? null : spaces.get(spaceKey);
    }

    @Override
    public Space getPersonalSpace(ConfluenceUser user) {
        return user == null ? null : spaces.get("~" + user.getName());
    }

    @Override
    public boolean hasAllPermissions(List<String> permissionTypes, Space space, User user) {
        return space != null && user != null;
    }
}
