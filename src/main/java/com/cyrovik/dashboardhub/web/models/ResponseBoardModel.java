/*
 * Builds a read-only summary of a BoardModel by copying id, name, owner, global, product and the
 * timestamps in the constructor. Sharing is cut down to a new BoardSharingModel that holds only
 * the public flag. The owner's AppUser is the one field set after construction, through
 * setOwnerData. Jackson drops whatever stayed null, so a summary built from a null board
 * serializes with only ownerData, and only if that was set.
 */
package com.cyrovik.dashboardhub.web.models;

import com.cyrovik.dashboardhub.services.model.AppUser;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Basic information of a board for the admin list, with its owner's user data; of the sharing
 * only the public flag is kept. A board that could not be read gives an entry with no board data.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseBoardModel {

    private String id;
    private String name;
    private String owner;
    private Boolean global;
    private String product;
    private Date created;
    private Date updated;
    private BoardSharingModel sharing;
    /**
     * Not filled by the constructor; it stays null, and out of JSON, until setOwnerData is called.
     */
    private AppUser ownerData;

    public ResponseBoardModel(BoardModel board) {
        // A null board returns early and leaves every copied field null; ownerData can still be
        // set afterwards.
        if (board == null) {
            return;
        }
        this.id = board.getId();
        this.name = board.getName();
        this.owner = board.getOwner();
        this.global = board.getGlobal();
        this.product = board.getProduct();
        this.created = board.getCreated();
        this.updated = board.getUpdated();
        // A fresh sharing object, not the board's own, so only the public flag is carried over.
        // When the board has no sharing the field stays null and is omitted.
        if (board.getSharing() != null) {
            this.sharing = new BoardSharingModel();
            this.sharing.setPublic(board.getSharing().getPublic());
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public Boolean getGlobal() {
        return global;
    }

    public String getProduct() {
        return product;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public BoardSharingModel getSharing() {
        return sharing;
    }

    public AppUser getOwnerData() {
        return ownerData;
    }

    public void setOwnerData(AppUser ownerData) {
        this.ownerData = ownerData;
    }
}
