/*
 * Declares no properties, so an instance carries no data of its own.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName("boxTeam")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxTeam {
}
