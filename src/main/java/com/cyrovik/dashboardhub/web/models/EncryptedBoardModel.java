/*
 * Holds a board in stored form: id, name, owner, the timestamps and the global flag stay readable,
 * while data carries the rest as a single String. Nothing here encrypts or decrypts; data is
 * passed through exactly as given. Jackson omits null fields, and JAXB binds the fields directly.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Stored form of a board: a few plain fields plus the whole board as encrypted JSON in data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EncryptedBoardModel {

    private String id;
    private String name;
    private String owner;
    private Date created;
    private Date updated;
    /**
     * Boolean, so an absent value stays null and is dropped from JSON instead of turning into
     * false.
     */
    private Boolean global;
    /**
     * Opaque text; the plain fields beside it are not derived from it, so changing one of them
     * through its setter leaves data unchanged.
     */
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public Boolean getGlobal() {
        return global;
    }

    public void setGlobal(Boolean global) {
        this.global = global;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
