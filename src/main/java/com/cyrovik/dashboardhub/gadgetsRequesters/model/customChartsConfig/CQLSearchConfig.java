/*
 * Extends the shared search settings with one CQL query string. The query has no default and stays
 * null unless set. Field binding and ignored unknown JSON properties match the other search
 * configs.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class CQLSearchConfig extends SearchConfig {

    private String cql;

    public String getCql() {
        return cql;
    }

    public void setCql(String cql) {
        this.cql = cql;
    }
}
