/*
 * Bound from the gadget configuration by field, with unknown properties ignored. It carries only
 * the popular-pages limit, which defaults to 10 when the property is absent.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.confluence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
@JsonIgnoreProperties(ignoreUnknown = true)
class PopularPagesConfig {
    private Integer maxResults = 10;

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }
}
