/*
 * Reports the result of an owner change as two string lists, updatedBoards and errorBoards, under
 * the JSON root name "responseData". NON_NULL drops a list that was never set, but an empty list
 * is still written.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@JsonRootName("responseData")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseChangeOwnerModel implements Serializable {

    private List<String> updatedBoards;
    private List<String> errorBoards;

    // Lets Jackson create the object before it calls the setters when reading JSON.
    public ResponseChangeOwnerModel() {
    }

    // Stores the given lists as they are, without copying, so later changes by the caller show
    // through.
    public ResponseChangeOwnerModel(List<String> updatedBoards, List<String> errorBoards) {
        this.updatedBoards = updatedBoards;
        this.errorBoards = errorBoards;
    }

    public List<String> getUpdatedBoards() {
        return updatedBoards;
    }

    public void setUpdatedBoards(List<String> updatedBoards) {
        this.updatedBoards = updatedBoards;
    }

    public List<String> getErrorBoards() {
        return errorBoards;
    }

    public void setErrorBoards(List<String> errorBoards) {
        this.errorBoards = errorBoards;
    }
}
