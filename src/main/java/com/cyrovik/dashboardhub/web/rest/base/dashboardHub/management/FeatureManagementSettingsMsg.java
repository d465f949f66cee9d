/*
 * Wraps one nested FeatureManagementSettings object and is read under "featureManagementSettings"
 * when root wrapping is on. Unknown properties are ignored. The nested object stays null when
 * absent.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName("featureManagementSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeatureManagementSettingsMsg {

    private FeatureManagementSettings featureManagement;

    public FeatureManagementSettings getFeatureManagement() {
        return featureManagement;
    }

    public void setFeatureManagementSettings(FeatureManagementSettings featureManagement) {
        this.featureManagement = featureManagement;
    }
}
