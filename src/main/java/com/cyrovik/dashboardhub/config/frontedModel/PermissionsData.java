/*
 * Groups the public-link and datasource permission objects under one root key, permissions, when
 * Jackson root wrapping is on. Both parts start null, and with no JsonInclude rule each is written
 * even when unset, unless the mapper is set up otherwise.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName(value = "permissions")
@XmlAccessorType(XmlAccessType.FIELD)
public class PermissionsData {
    private PermissionPublicLinks publicLinks;
    private PermissionDatasources datasources;

    public PermissionPublicLinks getPublicLinks() {
        return publicLinks;
    }

    public void setPublicLinks(PermissionPublicLinks publicLinks) {
        this.publicLinks = publicLinks;
    }

    public PermissionDatasources getDatasources() {
        return datasources;
    }

    public void setDatasources(PermissionDatasources datasources) {
        this.datasources = datasources;
    }
}
