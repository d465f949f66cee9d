/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.cyrovik.dashboardhub.permissions;

public interface BoardPermissionRule {

}
