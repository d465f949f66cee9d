/*
 * Jackson binding for the JQL parse response, keeping only the queries array and ignoring every
 * other field.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParsedJqlQueries {

    private ParsedJqlQuery[] queries;

    public ParsedJqlQuery[] getQueries() {
        return queries;
    }

    public void setQueries(ParsedJqlQuery[] queries) {
        this.queries = queries;
    }
}
