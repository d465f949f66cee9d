/*
 * Wraps a datasource list under a "datasources" field for response bodies. The FIELD access type
 * makes JAXB bind the field directly rather than the getter and setter.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
class ResponseValue {
    private List<DatasourceModel> datasources;

    public ResponseValue() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show in the
     * response.
     */
    public ResponseValue(List<DatasourceModel> datasources) {
        this.datasources = datasources;
    }

    public List<DatasourceModel> getDatasources() {
        return this.datasources;
    }

    public void setDatasources(List<DatasourceModel> datasources) {
        this.datasources = datasources;
    }
}
