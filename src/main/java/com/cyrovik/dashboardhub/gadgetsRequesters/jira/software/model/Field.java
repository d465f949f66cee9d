/*
 * Maps a Jira field definition, with four known keys held in typed properties. Any other JSON key
 * goes through the JsonAnySetter into otherFields, so nothing from the response is lost. The
 * schema has no field of its own and is read and written through that map.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model;

import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.HashMap;
import java.util.Map;

/**
 * A Jira field definition. Keys other than id, key, name and untranslatedName (schema, clauseNames,
 * ...) are kept in otherFields.
 */
public class Field {

    private String id;
    private String key;
    private String name;
    private String untranslatedName;
    /**
     * Created up front so the any-setter can store the first unknown key; getOtherFields returns
     * this same live map.
     */
    private Map<String, Object> otherFields = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUntranslatedName() {
        return untranslatedName;
    }

    public void setUntranslatedName(String untranslatedName) {
        this.untranslatedName = untranslatedName;
    }

    public Map<String, Object> getOtherFields() {
        return otherFields;
    }

    /**
     * Jackson calls this once for each key with no matching property; a repeated key overwrites
     * the earlier value.
     */
    @JsonAnySetter
    public void setOtherField(String name, Object value) {
        otherFields.put(name, value);
    }

    /**
     * Returns null when no schema was stored, and a value that is not a Map throws
     * ClassCastException.
     */
    public Map getSchema() {
        return (Map) otherFields.get("schema");
    }

    /**
     * Because this setter exists, Jackson binds the schema key here instead of through the
     * any-setter, and the value still ends up in otherFields.
     */
    public void setSchema(Map schema) {
        otherFields.put("schema", schema);
    }
}
