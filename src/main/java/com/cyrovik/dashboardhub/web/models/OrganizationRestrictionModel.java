/*
 * Organization-side view restriction that holds only the inherited canView list.
 */
package com.cyrovik.dashboardhub.web.models;

public class OrganizationRestrictionModel extends AbstractViewRestrictionModel {
}
