/*
 * Customer-side view restriction that adds nothing to the inherited canView list.
 */
package com.cyrovik.dashboardhub.web.models;

public class CustomerRestrictionModel extends AbstractViewRestrictionModel {
}
