/*
 * Holds one saved template: id, title, description, icon, tags, the descriptor text, a disabled
 * flag, owner and timestamps. Nothing here parses descriptor or checks the other fields. Jackson
 * omits null fields and JAXB binds fields directly, so a template without tags has no tags entry
 * at all, not an empty list.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A custom-report template saved by a user; descriptor is the template's JSON text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserTemplateModel {

    private String id;
    private String title;
    private String description;
    private String icon;
    /**
     * Null unless set, unlike the lists in UserGroupsModel, which start empty; code that iterates
     * it must check for null. The list is stored as given, not copied.
     */
    private List<String> tags;
    /**
     * Kept as a raw String, so text that is not valid JSON is stored without complaint.
     */
    private String descriptor;
    /**
     * Boolean, so null (not sent) stays distinct from false.
     */
    private Boolean disabled;
    /**
     * A plain String, set only through its setter; no constructor fills it.
     */
    private String owner;
    private Date created;
    private Date updated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }
}
