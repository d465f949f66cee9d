/*
 * Contract for objects that expose a RestrictionsModel and an owner string.
 */
package com.cyrovik.dashboardhub.web.models;

public interface RestrictionModel {

    RestrictionsModel getRestrictions();

    String getOwner();
}
