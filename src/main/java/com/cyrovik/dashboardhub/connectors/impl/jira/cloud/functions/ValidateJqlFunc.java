/*
 * Validates a JQL query and reports an approximate issue count as a small JSON string. The count
 * request starts first and runs while the optional parse call is made. Parse errors return 400
 * with their messages; otherwise the method waits for the count.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.cloud.functions;

import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ApproxCountResponse;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ParsedJqlQueries;
import com.cyrovik.dashboardhub.connectors.impl.jira.common.functions.ParsedJqlQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class ValidateJqlFunc {

    static final String PATH_PARSE = "/rest/api/3/jql/parse";

    private static final Logger log = LoggerFactory.getLogger(ValidateJqlFunc.class);

    private final ServerConnector connector;

    public ValidateJqlFunc(ServerConnector connector) {
        this.connector = connector;
    }

    public ResponseEntity<String> jqlValidation(String jql, Map<String, ?> extraOpts) {
        // Started before validation so both requests overlap; when validation fails this future is
        // not waited on.
        CompletableFuture<ApproxCountResponse> requestCount = AsyncRequest.approxCount(connector, jql);

        // extraOpts must be non-null; any value other than strict or warn skips parsing.
        String validation = (String) extraOpts.get("validateQuery");
        if ("strict".equals(validation) || "warn".equals(validation)) {
            ParsedJqlQueries parsedJqlQueries = (ParsedJqlQueries) connector.executeRequest(
                    Request.MethodType.POST, PATH_PARSE, Collections.singletonMap("validation", validation),
                    Collections.emptyMap(), miniJson("queries", asArray(jql)), ParsedJqlQueries.class).getBody();

            ParsedJqlQuery[] queries = parsedJqlQueries.getQueries();
            if (queries != null && queries.length > 0) {
                // Only one query is sent, so only the first result is checked.
                String[] errors = queries[0].getErrors();
                if (errors != null && errors.length > 0) {
                    String msg = miniJson("errorMessages", asArray(errors));
                    return new ResponseEntity(msg, HttpStatus.BAD_REQUEST);
                }
            }
        }

        int total = 0;
        try {
            // A failed or interrupted count is logged and reported as total 0 with status OK.
            total = requestCount.get().getCount();
        } catch (Exception e) {
            log.warn("Failed to get approximate count of issues.", e);
        }

        String msg = miniJson("total", total);
        return new ResponseEntity(msg, HttpStatus.OK);
    }

    private String escape(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; a"b becomes a\"b.
        return value.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
    }

    String asArray(String... values) {
        // No values gives null, which miniJson writes as a bare null.
        if (values == null || values.length == 0) {
            return null;
        }
        String[] escaped = Arrays.stream(values).map(this::escape).toArray(String[]::new);
        return "[\""+String.join("\",\"", escaped)+"\"]";
    }

    String miniJson(String key, Object value) {
        // Key and value are inserted as text without quoting, e.g. ("total", 42) gives {"total":
        // 42}.
        return "{\"" + key + "\": " + value +"}";
    }
}
