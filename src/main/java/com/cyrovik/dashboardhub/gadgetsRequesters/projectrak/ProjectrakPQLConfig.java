/*
 * Base config shared by the Projectrak gadgets: the PQL query text and the datasource.
 * PQLSearchConfig and ProjectsTimelineConfig extend it.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.projectrak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

// Configuration for a PQL gadget
@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
class ProjectrakPQLConfig {
    /**
     * Named explicitly so JSON uses the key "PQL"; Jackson would otherwise derive "pql" from the
     * getter. It defaults to empty when the key is absent.
     */
    @JsonProperty("PQL")
    private String PQL = "";

    private DatasourceModel datasource;


    public String getPQL() {
        return PQL;
    }

    public void setPQL(String PQL) {
        this.PQL = PQL;
    }

    public DatasourceModel getDatasource() {
        return datasource;
    }

    public void setDatasource(DatasourceModel datasource) {
        this.datasource = datasource;
    }
}
