/*
 * Feature settings: a list of legacy feature names and an analytics switch that is on by default.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName(value = "featureManagementSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class FeatureManagementSettingsModel {

    /**
     * Starts as an empty list, so the getter returns null only after a caller has passed null to
     * the setter.
     */
    private List<String>legacyFeatures = new LinkedList<>();

    /**
     * Primitive that defaults to true. Under NON_DEFAULT, Jackson writes this property only when
     * it is false, and input that lacks it leaves it true.
     */
    private boolean analytics = true;

    public List<String> getLegacyFeatures() {
        return legacyFeatures;
    }

    public void setLegacyFeatures(List<String> legacyFeatures) {
        this.legacyFeatures = legacyFeatures;
    }

    public boolean isAnalytics() {
        return analytics;
    }

    public void setAnalytics(boolean analytics) {
        this.analytics = analytics;
    }
}
