/*
 * Maps Confluence users to the app's AppUser model and answers questions about the current user.
 * The current user comes from AuthenticatedUserThreadLocal. Lookups by key or by name go through
 * the SAL UserManager to a UserProfile and end in getUser, which loads the Confluence user for
 * that profile's key and copies its key, name, full name and locale. Group names and admin checks
 * use UserAccessor and PermissionManager.
 */
package com.cyrovik.dashboardhub.confluence.servicesImpl;

import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.ConfluenceUserImpl;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.sal.api.user.UserProfile;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;

import java.util.Collection;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class AuthenticatedUserServiceImpl implements DHUserService {

    @Autowired
    @ComponentImport
    private LocaleManager localeManager;

    @Autowired
    @ComponentImport
    @Qualifier("com.atlassian.sal.api.user.UserManager")
    private UserManager userManager;

    @Autowired
    @ComponentImport
    private UserAccessor userAccessor;

    @Autowired
    @ComponentImport
    private PermissionManager permissionManager;

    @Inject
    private ApplicationPropertiesAccesor propertiesAccesor;

    @Override
    public AppUser getLoggedInUser() {
        ConfluenceUser loggedUser = AuthenticatedUserThreadLocal.get();
        // An anonymous request has no thread-local user, so null is returned instead of an
        // AppUser.
        if (loggedUser==null) {
            return null;
        }
        // The logged-in user is rebuilt through the key lookup, without avatars.
        AppUser user = getUserByKey(loggedUser.getKey().getStringValue(), false);
        return user;
    }

    @Override
    public String getLoggedInUserKey() {
        ConfluenceUser loggedUser = AuthenticatedUserThreadLocal.get();
        return loggedUser == null ? null : loggedUser.getKey().toString();
    }

    @Override
    public AppUser getUserByKey(String key) {
        return getUserByKey(key, false);
    }

    @Override
    public AppUser getUserByKey(String userKey, boolean withAvatars) {
        UserProfile profile = userManager.getUserProfile(new UserKey(userKey));
        return getUser(withAvatars, profile);
    }

    @Override
    public Boolean isLoggedUserAdmin() {
        ConfluenceUser user = AuthenticatedUserThreadLocal.get();
        // Admin means ADMINISTER on either the application target or the system target; the system
        // check runs only when the application check is false.
        return permissionManager.hasPermission(user, Permission.ADMINISTER, PermissionManager.TARGET_APPLICATION) ||
                permissionManager.hasPermission(user, Permission.ADMINISTER, PermissionManager.TARGET_SYSTEM);
    }

    @Override
    public Collection<String> getGroupNamesFor(String userKey) {
        UserProfile userProfile = userManager.getUserProfile(new UserKey(userKey));
        // Groups are looked up by username, so the key is first resolved to a profile to obtain
        // that username.
        return userAccessor.getGroupNamesForUserName(userProfile.getUsername());
    }

    @Override
    public AppUser getUserByName(String name, boolean withAvatars) {
        UserProfile profile = userManager.getUserProfile(name);
        return getUser(withAvatars, profile);
    }

    @Override
    public Boolean isCustomerPortalUser(String userKey) {
        // Returns false for every key in this implementation.
        return false;
    }

    private AppUser getUser(boolean withAvatars, UserProfile profile) {
        ConfluenceUserImpl loggedUser = (ConfluenceUserImpl)userAccessor.getUserByKey(profile.getUserKey());
        AppUser user = new AppUser();
        // The string value of the user key serves as both the id and the key.
        user.setId(loggedUser.getKey().getStringValue());
        user.setKey(loggedUser.getKey().getStringValue());
        user.setName(loggedUser.getName());
        user.setDisplayName(loggedUser.getFullName());
        user.setLocale(localeManager.getLocale(loggedUser));
        try {
            user.setActive(true);
        } catch (Exception e) {
            user.setActive(false);
        }
        // An avatar URL is built only on request and only when the profile has a picture. The
        // picture URI is appended to the "baseURL" property, which falls back to "" when
        // unavailable.
        if (withAvatars && profile.getProfilePictureUri() != null) {
            user.setAvatarUrl(propertiesAccesor.getAppProperty("baseURL", "") + profile.getProfilePictureUri().toString());
        }
        return user;
    }
}
