/*
 * Holds the nested feature settings from the message: a list of legacy feature names and an
 * analytics switch. Both have defaults for when the JSON leaves them out.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ ArrayList.class })
class FeatureManagementSettings {

    private List<String> legacyFeatures = Collections.emptyList();
    // The default is true, so a message that omits analytics turns it on rather than off.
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
