/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyrovik.dashboardhub.migrations.v1_3_4;

public class BoardsFromControllerV1toV2 {
}
