/*
 * Extends the gadget fields with where the gadget is placed and who holds it: a container id and
 * item id pair, the container's title, an owner, a product, a token, and created and updated
 * timestamps. When the mapper wraps root values, Jackson writes it under the root name
 * dashboardGadget. Jackson leaves out every null field, and JAXB binds the fields directly.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A gadget placed on its own in a container (a page), identified by container id and item id.
 */
@JsonRootName("dashboardGadget")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DashboardGadgetModel extends GadgetModel {

    /**
     * Together with itemId this identifies the gadget, but both are plain Strings stored
     * unchecked, so null or empty values pass through.
     */
    private String containerId;
    private String containerTitle;
    private String itemId;
    private String owner;
    private String product;
    /**
     * An opaque String; nothing in this class reads or validates it.
     */
    private String token;
    /**
     * The setters assign the given Date without copying, so a caller that later mutates that Date
     * also changes the model.
     */
    private Date created;
    private Date updated;

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerTitle() {
        return containerTitle;
    }

    public void setContainerTitle(String containerTitle) {
        this.containerTitle = containerTitle;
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

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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
