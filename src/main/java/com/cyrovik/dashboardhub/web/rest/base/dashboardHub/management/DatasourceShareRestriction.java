/*
 * Carries the single nullable restricted flag for the datasource sharing part of the settings
 * message. DatasourcesEndpoint unboxes this flag, so a missing value fails there.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
class DatasourceShareRestriction {
    private Boolean restricted;

    public Boolean getRestricted() {
        return restricted;
    }

    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }

}
