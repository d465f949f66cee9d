/*
 * Outcome codes returned by the user property create, update and delete operations.
 */
package com.cyrovik.dashboardhub.controllers;

public enum ResponseMessage {
	CREATED,
	UPDATED,
	DELETED,
	ERROR
}
