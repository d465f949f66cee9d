/*
 * A string-keyed map of arbitrary values, given its own type so it can be named in the box field
 * models and carry Jackson annotations.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.HashMap;

@JsonRootName("boxDataTypeValue")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxDataTypeValue extends HashMap<String, Object> {

}
