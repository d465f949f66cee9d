package com.cyrovik.dashboardhub.web.models;

/**
 * An entry of a user's recent or starred board lists.
 */
public class BoardEntry {
}
