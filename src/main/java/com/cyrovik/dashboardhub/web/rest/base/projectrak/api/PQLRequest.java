/*
 * Holds the JSON body for the PQL operations: the query text and an optional list of numeric field
 * ids.
 */
package com.cyrovik.dashboardhub.web.rest.base.projectrak.api;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
class PQLRequest {
    private String PQL;
    // Stays null when the client omits it, and search hands it to the connector as is.
    private List<Integer> fields;

    public String getPQL() {
        return PQL;
    }

    public void setPQL(String PQL) {
        this.PQL = PQL;
    }

    public List<Integer> getFields() {
        return fields;
    }

    public void setFields(List<Integer> fields) {
        this.fields = fields;
    }
}
