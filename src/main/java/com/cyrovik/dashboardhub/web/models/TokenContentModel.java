/*
 * Carries the values bound under the XML root element "token": client key, account id, board,
 * gadget, container and item ids, a global flag and a product. With FIELD access, JAXB takes
 * element names from the field names. Jackson derives the same names from the accessors, so
 * renaming usserAccountId changes both the XML element and the JSON property.
 */
package com.cyrovik.dashboardhub.web.models;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "token")
@XmlAccessorType(XmlAccessType.FIELD)
public class TokenContentModel {

    private String clientKey;
    private String usserAccountId;
    private String boardId;
    private String gadgetId;
    private String containerId;
    private String itemId;
    /**
     * Boxed, so an absent value stays null instead of defaulting to false.
     */
    private Boolean global;
    private String product;

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getUsserAccountId() {
        return usserAccountId;
    }

    public void setUsserAccountId(String usserAccountId) {
        this.usserAccountId = usserAccountId;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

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

    public Boolean getGlobal() {
        return global;
    }

    public void setGlobal(Boolean global) {
        this.global = global;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
