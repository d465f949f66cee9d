package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One query of a Jira JQL parse response; only its errors are read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParsedJqlQuery {

    private String[] errors;

    public String[] getErrors() {
        return errors;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }
}
