/*
 * The box variant of BQLSearchConfig, created by BQLSearchConfigFactory for the name "box". It
 * adds only a constant entityName, and BQLSearchTaskConfig extends it.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customChartsConfig;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties(ignoreUnknown = true)
public class BQLSearchBoxConfig extends BQLSearchConfig {

    private final String entityName = "box";

}
