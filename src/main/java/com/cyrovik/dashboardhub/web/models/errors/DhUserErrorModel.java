/*
 * Plain error payload whose five fields are filled through setters and written out by Jackson as
 * JSON or by JAXB as XML.
 */
package com.cyrovik.dashboardhub.web.models.errors;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The dhUserError wrapper only appears when the mapper has root-value wrapping turned on.
 */
@JsonRootName("dhUserError")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class DhUserErrorModel {
    private String errorKey;
    private String logLevel;
    private Integer apiResponseStatus;
    private String errorId;
    private String message;

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public Integer getApiResponseStatus() {
        return apiResponseStatus;
    }

    public void setApiResponseStatus(Integer apiResponseStatus) {
        this.apiResponseStatus = apiResponseStatus;
    }

    public String getErrorId() {
        return errorId;
    }

    public void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
