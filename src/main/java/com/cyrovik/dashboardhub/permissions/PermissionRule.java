package com.cyrovik.dashboardhub.permissions;

/**
 * Marker interface for permission rules; implementations are matched against a resource's
 * restriction type by the value of their @Named annotation
 */
public interface PermissionRule {

}
