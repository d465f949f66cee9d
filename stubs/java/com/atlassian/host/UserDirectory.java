// Stand-in for the host's user directory (UserManager, UserAccessor, PermissionManager, LocaleManager).
package com.atlassian.host;

import com.atlassian.confluence.languages.LocaleManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.ConfluenceUserImpl;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.sal.api.user.UserKey;
import com.atlassian.sal.api.user.UserManager;
import com.atlassian.sal.api.user.UserProfile;
import com.atlassian.user.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Users read from a file, one a line: name:password:full name:groups. A user's key is its name; members of
 * confluence-administrators are administrators; every user has the site's locale.
 */
public class UserDirectory implements UserManager, UserAccessor, PermissionManager, LocaleManager {

    public static final String ADMIN_GROUP = "confluence-administrators";

    private final Map<String, Entry> users = new LinkedHashMap<>();
    private final Locale siteLocale;

    public UserDirectory(InputStream file, Locale siteLocale) throws IOException {
        this.siteLocale = siteLocale;
        BufferedReader reader = new BufferedReader(new InputStreamReader(file, StandardCharsets.UTF_8));
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] fields = line.trim().split(":", 4);
            if (fields.length < 3) {
                throw new IOException("Not a user line: " + line);
            }
            List<String> groups = fields.length < 4 || fields[3].trim().isEmpty() ? Collections.emptyList()
                    : Arrays.asList(fields[3].trim().split("\\s*,\\s*"));
            users.put(fields[0], new Entry(new ConfluenceUserImpl(new UserKey(fields[0]), fields[0], fields[2]),
                    fields[1], groups));
        }
    }

    /** The user with that name and password, or null. */
    public ConfluenceUser authenticate(String name, String password) {
        Entry entry = users.get(name);
        return entry != null && entry.password.equals(password) ? entry.user : null;
    }

    /** The user with that name, or null. */
    public ConfluenceUser getUser(String name) {
        Entry entry = users.get(name);
        return entry == null ? null : entry.user;
    }

    public boolean isAdmin(User user) {
        return user != null && getGroupNames(user).contains(ADMIN_GROUP);
    }

    @Override
    public UserProfile getUserProfile(UserKey userKey) {
        return userKey == null ? null : getUserProfile(userKey.getStringValue());
    }

    @Override
    public UserProfile getUserProfile(String username) {
        return users.get(username);
    }

    @Override
    public ConfluenceUser getUserByKey(UserKey userKey) {
        // A key holds the user's name here, so lookup by key and lookup by name find the same
        // entry. In Confluence a user key is a generated value that differs from the username.
        return userKey == null ? null : getUser(userKey.getStringValue());
    }

    @Override
    public List<String> getGroupNames(User user) {
        return user == null ? Collections.emptyList() : getGroupNamesForUserName(user.getName());
    }

    @Override
    public List<String> getGroupNamesForUserName(String userName) {
        Entry entry = users.get(userName);
        return entry == null ? Collections.emptyList() : entry.groups;
    }

    /** Administrators may administer; any signed-in user may view. */
    @Override
    public boolean hasPermission(User user, Permission permission, Object target) {
        // Every permission other than ADMINISTER, editing included, is granted to any listed user
        // whatever the target. Confluence checks the target's space and page permissions instead.
        return permission == Permission.ADMINISTER ? isAdmin(user) : user != null && users.containsKey(user.getName());
    }

    @Override
    public Locale getLocale(User user) {
        return siteLocale;
    }

    @Override
    public Locale getSiteDefaultLocale() {
        return siteLocale;
    }

    private static final class Entry implements UserProfile {

        private final ConfluenceUserImpl user;
        private final String password;
        private final List<String> groups;

        Entry(ConfluenceUserImpl user, String password, List<String> groups) {
            this.user = user;
            this.password = password;
            this.groups = groups;
        }

        @Override
        public UserKey getUserKey() {
            return user.getKey();
        }

        @Override
        public String getUsername() {
            return user.getName();
        }

        @Override
        public URI getProfilePictureUri() {
            return null;
        }
    }
}
