/*
 * Contract for reading and writing the Jira issue limit and the number of parallel requesters,
 * with a fixed list of issue-limit choices.
 */
package com.cyrovik.dashboardhub.connectors.configs;

import java.util.Arrays;
import java.util.List;

public interface JiraIntegrationProperties {

    List<Integer> MAX_ISSUES_ALLOWED = Arrays.asList(
            500,
            1000,
            2500,
            5000,
            10000,
            25000,
            50000
    );

    Integer getMaxIssues();

    void setMaxIssues(Integer newValue);

    Integer getParallelRequesters();

    void setParallelRequesters(Integer newValue);
}
