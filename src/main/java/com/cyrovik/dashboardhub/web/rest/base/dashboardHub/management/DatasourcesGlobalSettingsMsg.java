/*
 * Describes the JSON body that DatasourcesEndpoint parses. It holds three optional sections, one
 * for creation, one for owner view mode and one for sharing, each with a restricted flag. The
 * creation section also carries a user list. A section missing from the JSON stays null here, and
 * the endpoint dereferences every section. So an absent section leads to 500 rather than a parse
 * error.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.management;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * With root wrapping on, the object is read under "globalSettings". Properties that do not match a
 * field are ignored instead of failing parsing.
 */
@JsonRootName("globalSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatasourcesGlobalSettingsMsg {


    private DatasourceCreationRestriction datasourceCreationRestriction;
    private DatasourceOwnerViewModeRestriction datasourceOwnerViewModeRestriction;
    private DatasourceShareRestriction datasourceShareRestriction;

    public DatasourceCreationRestriction getDatasourceCreationRestriction() {
        return datasourceCreationRestriction;
    }

    public void setDatasourceCreationRestriction(DatasourceCreationRestriction datasourceCreationRestriction) {
        this.datasourceCreationRestriction = datasourceCreationRestriction;
    }

    public DatasourceOwnerViewModeRestriction getDatasourceOwnerViewModeRestriction() {
        return datasourceOwnerViewModeRestriction;
    }

    public void setDatasourceOwnerViewModeRestriction(DatasourceOwnerViewModeRestriction datasourceOwnerViewModeRestriction) {
        this.datasourceOwnerViewModeRestriction = datasourceOwnerViewModeRestriction;
    }

    public DatasourceShareRestriction getDatasourceShareRestriction() {
        return datasourceShareRestriction;
    }

    public void setDatasourceShareRestriction(DatasourceShareRestriction datasourceShareRestriction) {
        this.datasourceShareRestriction = datasourceShareRestriction;
    }
}
