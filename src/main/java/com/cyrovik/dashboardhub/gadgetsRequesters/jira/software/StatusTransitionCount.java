/*
 * Reuses TimeInStatus behaviour unchanged under its own gadget type name.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software;

public class StatusTransitionCount extends TimeInStatus {
}
