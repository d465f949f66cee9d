// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.pages;

public abstract class AbstractPage {

    private long id;
    private Long originalVersionId;
    private String title;
    private String bodyAsString;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdAsString() {
        return Long.toString(id);
    }

    /** Id of the current version when this is a historical version, otherwise null. */
    public Long getOriginalVersionId() {
        return originalVersionId;
    }

    public void setOriginalVersionId(Long originalVersionId) {
        this.originalVersionId = originalVersionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayTitle() {
        return title;
    }

    public String getBodyAsString() {
        return bodyAsString;
    }

    public void setBodyAsString(String bodyAsString) {
        this.bodyAsString = bodyAsString;
    }
}
