/*
 * Active Objects entity holding one filter rule per row, with one getter and setter pair per
 * column. Key, priority, dashboard location and last-modified time are non-null. The key is also
 * unique and at most 36 characters. The users and groups restriction is held as a single text
 * value.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.Unique;

public interface DHFilterRule extends Entity {
	/**
	 * Thirty-six characters is the length of a hyphenated UUID string, so hex UUIDs without
	 * hyphens also fit.
	 */
	@Unique
    @NotNull
    @StringLength(36)
    public String getKey();
    public void setKey(String key);

    @NotNull
    public int getPriority();
    public void setPriority(int priority);

    @NotNull
    public String getDashboardLocation();
    public void setDashboardLocation(String dashboardLocation);

    public String getWikiPageId();
    public void setWikiPageId(String wikiPageId);

    public String getGlobalDashboardId();
    public void setGlobalDashboardId(String globalDashboardId);

    public boolean isRenderedAsDashboard();
    public void setRenderedAsDashboard(boolean renderedAsDashboard);

    public boolean isRestrictedToAllUsers();
    public void setRestrictedToAllUsers(boolean restrictedToAllUsers);

    /**
     * A length of -1 tells Active Objects the column is unbounded text rather than a limited
     * string.
     */
    @StringLength(-1 )
    public String getUsersAndGroupsRestricted();
    public void setUsersAndGroupsRestricted(String usersAndGroupsRestricted);

    @NotNull
    public Date getLastModified();
    public void setLastModified(Date lastModified);
}
