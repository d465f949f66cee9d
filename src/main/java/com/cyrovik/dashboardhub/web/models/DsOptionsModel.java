/*
 * Holds data source options as a free-form map filled by Jackson. Each unknown JSON property goes
 * through addOtherConfig into otherConfig. getOtherConfig writes the entries back out as top-level
 * properties. getOption looks a key up at top level first, then inside a nested map stored under
 * "otherConfig".
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "options")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class DsOptionsModel{

    /**
     * Stays null until the first property arrives, so getOption checks for null before reading.
     */
    private Map<String, Object> otherConfig;

    /**
     * Example: with {"a":1,"otherConfig":{"b":2}}, key "a" gives 1 and key "b" gives 2, while a
     * missing key or an absent map gives null. The clazz argument only sets the return type and no
     * conversion is done.
     */
    public <T> T getOption(String key, Class<T> clazz) {
        T value = null;
        if (otherConfig != null) {
            if (otherConfig.containsKey(key)) {
                value = (T) otherConfig.get(key);
            } else if (otherConfig.containsKey("otherConfig")) { // fall back to a nested "otherConfig" map
                // The nested entry must be a Map or the cast throws ClassCastException, and a key
                // missing there yields null.
                value = (T) ((Map) otherConfig.get("otherConfig")).get(key);
            }
        }

        return value;
    }

    public String getOption(String key) {
        return getOption(key,String.class);
    }

    @JsonAnyGetter
    public Map<String, Object> getOtherConfig() {
        return otherConfig;
    }

    @JsonAnySetter
    public void addOtherConfig(String configKey, Object value) {
        if(this.otherConfig == null) {
            otherConfig = new HashMap<>();
        }
        this.otherConfig.put(configKey, value);
    }
}
