package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.HashMap;

/**
 * Status category of a box status; any JSON object fits and passes through to the status output.
 */
@JsonRootName("boxStatusCategory")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxStatusCategory extends HashMap<String, Object> {
}
