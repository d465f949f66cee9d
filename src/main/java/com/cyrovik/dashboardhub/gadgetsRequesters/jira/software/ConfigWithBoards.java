/*
 * Package-private contract for configurations exposing board ids and raw board entries.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

import java.util.List;
import java.util.Map;

interface ConfigWithBoards {
  List<Long> getAllBoards();
  List<Map> getBoards();
}
