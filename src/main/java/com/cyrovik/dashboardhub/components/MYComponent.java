/*
 * Empty marker interface with no members, implemented by MYComponentImpl.
 */
package com.cyrovik.dashboardhub.components;

public interface MYComponent
{}
