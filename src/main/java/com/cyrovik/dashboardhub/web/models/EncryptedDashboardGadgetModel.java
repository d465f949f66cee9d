/*
 * Stores a dashboard gadget split in two: containerId, itemId and owner stay readable next to the
 * created and updated timestamps, while data carries the gadget as one String. Unlike
 * DashboardGadgetModel, it has no plain title, product or token. Nothing here encrypts or
 * decrypts. Jackson omits null fields, and JAXB binds fields directly.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stored form of a dashboard gadget: its keys and owner in plain fields, the gadget as encrypted
 * JSON in data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EncryptedDashboardGadgetModel {

    /**
     * With itemId this identifies the gadget; both are stored unchecked, so null or empty keys
     * pass through.
     */
    private String containerId;
    private String itemId;
    private String owner;
    private Date created;
    private Date updated;
    /**
     * Set and read as given; the plain fields are not taken from it, so keeping the two in step is
     * up to the caller.
     */
    private String data;

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
