/*
 * Holds one datasource as it moves in and out as JSON or XML: identity, address, type and product,
 * creator, visibility flags, an opaque token, permission and restriction data, timestamps and
 * options. As a RestrictionModel, getOwner answers with creator and getRestrictions with the
 * restrictions field, so checks built on that interface treat the creator as owner. Null fields
 * are left out of JSON. JAXB binds the fields directly, and isPrivate is written under the XML
 * element name private.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A datasource: where and how to reach a product instance; the secret options travel encrypted in
 * token. Its owner, for the access rules, is its creator.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DatasourceModel implements RestrictionModel {

    private String id;
    private String name;
    private String url;
    private String type;
    private String product;
    private String creator;
    /**
     * Without the annotation JAXB would name the element after the field, isPrivate. Jackson
     * ignores it and derives the property name private from getPrivate and setPrivate.
     */
    @XmlElement(name = "private")
    private Boolean isPrivate;
    /**
     * Boolean rather than boolean, as with hidden and isPrivate, so there are three states: null
     * (not sent, omitted from JSON), true and false.
     */
    private Boolean first;
    private Boolean hidden;
    private String token;
    private String permission;
    private String restrictionType;
    private Date created;
    private Date updated;
    private DsOptionsModel options;
    private RestrictionsModel restrictions;

    /**
     * No-argument constructor, which Jackson and JAXB need to create the object before they fill
     * its fields.
     */
    public DatasourceModel() {
    }

    /**
     * Sets only the id and leaves every other field null, so with NON_NULL the model serializes to
     * just its id.
     */
    public DatasourceModel(String id) {
        this.id = id;
    }

    /**
     * Sets only creator and isPrivate; getOwner then returns that creator, while restrictions and
     * all other fields stay null.
     */
    public DatasourceModel(String creator, Boolean isPrivate) {
        this.creator = creator;
        this.isPrivate = isPrivate;
    }

    @JsonIgnore
    @Override
    public String getOwner() {
        return creator;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Returns the Boolean as stored, so null means unset; unboxing it to a boolean without a null
     * check throws NullPointerException.
     */
    public Boolean getPrivate() {
        return isPrivate;
    }

    public void setPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public Boolean getFirst() {
        return first;
    }

    public void setFirst(Boolean first) {
        this.first = first;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(String restrictionType) {
        this.restrictionType = restrictionType;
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

    public DsOptionsModel getOptions() {
        return options;
    }

    public void setOptions(DsOptionsModel options) {
        this.options = options;
    }

    /**
     * Required by RestrictionModel; returns null until setRestrictions is called or the input
     * carries restrictions.
     */
    @Override
    public RestrictionsModel getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(RestrictionsModel restrictions) {
        this.restrictions = restrictions;
    }
}
