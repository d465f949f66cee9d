/*
 * Gadget configuration with one data source, a list of data sources and any other JSON properties.
 * Named properties bind to their fields. Each unrecognized property is collected by addOtherConfig
 * and emitted again at top level by getOtherConfig. NON_DEFAULT inclusion leaves out fields still
 * at their default, here null.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "config")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class GadgetConfigModel {

    private DatasourceModel datasource;
    private List<DatasourceModel> datasources;
    /**
     * Created lazily on the first unknown property, so it stays null when the JSON held only
     * datasource and datasources.
     */
    private Map<String, Object> otherConfig;

    public DatasourceModel getDatasource() {
        return datasource;
    }

    public void setDatasource(DatasourceModel datasource) {
        this.datasource = datasource;
    }

    public List<DatasourceModel> getDatasources() {
        return datasources;
    }

    public void setDatasources(List<DatasourceModel> datasources) {
        this.datasources = datasources;
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherConfig() {
        return otherConfig;
    }

    @JsonAnySetter
    public void addOtherConfig(String configKey, Object value) {
        if(this.otherConfig == null) {
            otherConfig = new HashMap<>();
        }
        this.otherConfig.put(configKey, value);
    }
}
