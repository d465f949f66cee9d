/*
 * Describes a board: its identity, owner and timestamps, public-link sharing, restrictions, the
 * gadgets on each slide and the datasources they use. It implements RestrictionModel through
 * getOwner and getRestrictions. JsonInclude NON_NULL leaves unset fields out of the JSON,
 * JsonRootName wraps the object under board when root wrapping is enabled, and JAXB binds the
 * fields directly.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A board: its slides of gadgets, the datasources they use by id, sharing and restrictions.
 */
@JsonRootName("board")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoardModel implements RestrictionModel {

    private String id;
    private String name;
    private String owner;
    /**
     * A boxed Boolean, so null means unset rather than false, and with NON_NULL the key is then
     * left out of the output.
     */
    private Boolean global;
    /**
     * The created and updated times have no defaults here; whoever builds the model must set them.
     */
    private Date created;
    private Date updated;
    private String product;
    /**
     * An opaque string that this class never checks or generates.
     */
    private String token;
    private BoardSharingModel sharing;
    /**
     * A list of strings with no deduplication applied here, kept apart from the public-link
     * settings in sharing.
     */
    private List<String> shared;
    private RestrictionsModel restrictions;
    /**
     * The outer list holds the slides and each inner list holds the gadgets of one slide; an empty
     * inner list is an empty slide.
     */
    private List<List<GadgetModel>> data;
    /**
     * Keyed by datasource id; an id appearing in requiredDatasources is not checked against these
     * keys.
     */
    private Map<String, DatasourceModel> datasources;
    private List<String> requiredDatasources;
    /**
     * A free-form map with no fixed keys or typed values.
     */
    private Map<String, Object> config;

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

    /**
     * Returns the owner for code written against RestrictionModel.
     */
    @Override
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Boolean getGlobal() {
        return global;
    }

    public void setGlobal(Boolean global) {
        this.global = global;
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

    public BoardSharingModel getSharing() {
        return sharing;
    }

    public void setSharing(BoardSharingModel sharing) {
        this.sharing = sharing;
    }

    public List<String> getShared() {
        return shared;
    }

    public void setShared(List<String> shared) {
        this.shared = shared;
    }

    /**
     * Returns the restrictions for code written against RestrictionModel; null when none are set.
     */
    @Override
    public RestrictionsModel getRestrictions() {
        return restrictions;
    }

    public void setRestrictions(RestrictionsModel restrictions) {
        this.restrictions = restrictions;
    }

    public List<List<GadgetModel>> getData() {
        return data;
    }

    public void setData(List<List<GadgetModel>> data) {
        this.data = data;
    }

    public Map<String, DatasourceModel> getDatasources() {
        return datasources;
    }

    public void setDatasources(Map<String, DatasourceModel> datasources) {
        this.datasources = datasources;
    }

    public List<String> getRequiredDatasources() {
        return requiredDatasources;
    }

    public void setRequiredDatasources(List<String> requiredDatasources) {
        this.requiredDatasources = requiredDatasources;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
