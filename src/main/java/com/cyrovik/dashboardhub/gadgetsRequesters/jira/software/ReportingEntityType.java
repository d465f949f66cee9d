/*
 * Package-private set of reporting entity type constants.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

enum ReportingEntityType {
    assignees, projects, epics, customJQL,
}
