/*
 * Runs a JQL search through a subclass-supplied search strategy and returns one combined response.
 * exec resolves predefined filter references to their JQL, drops null list entries, merges
 * everything into a copy of the extra options and caps the issue count. The subclass fetches the
 * issues; this class rewraps them as a single page starting at 0.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.common.functions;

import com.cyrovik.dashboardhub.connectors.configs.JiraIntegrationProperties;
import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.globals.DefaultFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExecJQLFunc {

    private static final Logger log = LoggerFactory.getLogger(ExecJQLFunc.class);

    public static final int DEFAULT_PAGE_SIZE = 100;

    protected final ServerConnector connector;
    /**
     * Upper bound for the issue limit handed to executeSearchStrategy.
     */
    private final int MAX_JQL;
    /**
     * Configured parallel requester count, exposed to subclasses.
     */
    protected final int PARALLEL_REQUESTS;

    public ExecJQLFunc(ServerConnector connector, JiraIntegrationProperties jiraProps) {
        this.connector = connector;
        MAX_JQL = jiraProps.getMaxIssues();
        PARALLEL_REQUESTS = jiraProps.getParallelRequesters();
    }

    protected abstract JQLResponse executeSearchStrategy(Map<String, Object> params, int maxRequiredIssues) throws Exception;

    public boolean jqlIsAPredefinedFilter(String jql) {
        // The whole string must match, with one digit only: "filter = -3" and "filter=-3" match,
        // "filter = -12" does not.
        return jql.matches("filter\\s*=\\s*-[0-9]");
    }

    public Long getFilterId(String jql) {

        // The first minus sign followed by a digit becomes a negative id, e.g. "filter = -3" gives
        // -3; no match gives null.
        Pattern p = Pattern.compile("-[0-9]");
        Matcher m = p.matcher(jql);

        if (m.find()) {
            String match = m.group();
            return Long.parseLong(match);
        }

        return null;
    }

    public String getJQLFromFilter(String originalJQL) {
        Long filterId = getFilterId(originalJQL);
        DefaultFilter filter = DefaultFilter.getById(filterId);
        // Null when no predefined filter has this id.
        return filter != null ? filter.getJql() : null;
    }

    public JQLResponse exec(String jql, List<String> fields, List<String> expand, List<String> properties, Map<String, Object> extraOpts) {

        String actualJql = jqlIsAPredefinedFilter(jql) ? getJQLFromFilter(jql) : jql;
        List<String> finalFields = fields == null ? null : fields.stream().filter(Objects::nonNull).collect(Collectors.toList());
        List<String> finalExpanders = expand == null ? null : expand.stream().filter(Objects::nonNull).collect(Collectors.toList());
        List<String> finalProperties = properties == null ? null : properties.stream().filter(Objects::nonNull).collect(Collectors.toList());

        Map<String, Object> mParams = extraOpts != null ? new HashMap<>(extraOpts) : new HashMap<>();
        // loadAll defaults to true and is removed so it is not passed on to the search.
        boolean loadAll = mParams.containsKey("loadAll") ? ((Boolean) mParams.remove("loadAll")).booleanValue() : true;


        // Read only when loadAll was present and false, so extraOpts is non-null here; maxResults
        // must be a Number. With a maximum of 5000, maxResults 200 gives 200 and 9000 gives 5000.
        int cnfLimit = loadAll ? MAX_JQL : ((Number) extraOpts.getOrDefault("maxResults", DEFAULT_PAGE_SIZE)).intValue();
        int limitIssues = Math.min(cnfLimit, MAX_JQL);

        // putIfAbsent lets jql, fields, expand or properties already in extraOpts win over the
        // arguments.
        mParams.putIfAbsent("jql", actualJql);
        if (finalFields != null) {
            mParams.putIfAbsent("fields", finalFields);
        }
        if (finalExpanders != null) {
            mParams.putIfAbsent("expand", finalExpanders);
        }
        if (finalProperties != null) {
            mParams.putIfAbsent("properties", finalProperties);
        }
        try {
            JQLResponse jqlResponse = executeSearchStrategy(mParams, limitIssues);
            return createJQLResponseForAllIssues(jqlResponse, jqlResponse.getIssues());
        } catch (BadRequestToSourceException bre) {
            // Passed through unchanged; any other failure is logged and wrapped in a
            // RuntimeException.
            throw bre;
        } catch (Exception ex) {
            log.error("Bad data", ex);
            throw new RuntimeException(ex);
        }

    }

    /**
     * Reports all issues as one page: startAt 0, maxResults equal to the issue count, and the rest
     * copied from the strategy's response.
     */
    private JQLResponse createJQLResponseForAllIssues(JQLResponse firstPage, List<Map> issues) {
        JQLResponse jqlResponse = new JQLResponse();
        jqlResponse.setExpand(firstPage.getExpand());
        jqlResponse.setStartAt(0);
        jqlResponse.setMaxResults(issues.size());
        jqlResponse.setTotal(firstPage.getTotal());
        jqlResponse.setIssues(issues);
        jqlResponse.setNames(firstPage.getNames());
        jqlResponse.setWarningMessages(firstPage.getWarningMessages());
        return jqlResponse;
    }
}
