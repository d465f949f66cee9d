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

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Pages, spaces, the site home page and users' preferences, read from a page store (content element with a
 * siteHomePage attribute; page id title with the storage body as text; space key homePage; preference user key
 * value) and kept in memory; a user's personal space has the key "~name". Signed-in users hold every space
 * permission, anonymous ones none.
 */
public class HostContent implements PageManager, PageService, SpaceManager, SpacePermissionManager {

    private final Map<Long, AbstractPage> pages = new ConcurrentHashMap<>();
    private final Map<String, Space> spaces = new ConcurrentHashMap<>();
    private final Map<String, String> preferences = new ConcurrentHashMap<>();
    private final String siteHomePage;

    public HostContent(InputStream store) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(store).getDocumentElement();
        siteHomePage = root.hasAttribute("siteHomePage") ? root.getAttribute("siteHomePage") : null;
        for (Element element : PluginDescriptor.children(root)) {
            if (element.getTagName().equals("page")) {
                Page page = new Page();
                page.setId(Long.parseLong(element.getAttribute("id")));
                page.setTitle(element.getAttribute("title"));
                page.setBodyAsString(element.getTextContent().trim());
                pages.put(page.getId(), page);
            }
        }
        for (Element element : PluginDescriptor.children(root)) {
            if (element.getTagName().equals("space")) {
                Space space = new Space();
                space.setKey(element.getAttribute("key"));
                space.setHomePage((Page) pages.get(Long.parseLong(element.getAttribute("homePage"))));
                spaces.put(space.getKey(), space);
            } else if (element.getTagName().equals("preference")) {
                preferences.put(element.getAttribute("user") + ":" + element.getAttribute("key"),
                        element.getAttribute("value"));
            }
        }
    }

    /** Key of the space whose home page is the site's, or null. */
    public String getSiteHomePage() {
        return siteHomePage;
    }

    /** The user's stored preference, or null. */
    public String getPreference(String userName, String key) {
        return preferences.get(userName + ":" + key);
    }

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
