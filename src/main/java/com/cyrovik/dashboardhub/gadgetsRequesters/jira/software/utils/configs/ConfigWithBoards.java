/*
 * Gives read access to a config's raw board entries and to the board ids resolved from them.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils.configs;

import java.util.List;
import java.util.Map;

public interface ConfigWithBoards {
    List<Map> getBoards();

    List<Long> getAllBoards();

}
