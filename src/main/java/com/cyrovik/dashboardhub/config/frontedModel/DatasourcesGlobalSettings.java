/*
 * Wrapper holding one datasource-creation restriction, written under the root key globalSettings
 * when Jackson root wrapping is on and bound field by field by JAXB. It has no JsonInclude rule,
 * so a null restriction is written as null unless the mapper is set up otherwise.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName(value = "globalSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class DatasourcesGlobalSettings {

    private GenericRestrictionSettingsModel datasourceCreationRestriction;

    public GenericRestrictionSettingsModel getDatasourceCreationRestriction() {
        return datasourceCreationRestriction;
    }

    public void setDatasourceCreationRestriction(GenericRestrictionSettingsModel datasourceCreationRestriction) {
        this.datasourceCreationRestriction = datasourceCreationRestriction;
    }
}
