/*
 * Stores app-wide properties as JSON strings in the add-on property repository, wrapping each
 * value in a PropertyModel with its key before serializing. createOrUpdate tries an update first
 * and falls back to create, get reverses the serialization, and delete reports whether the
 * repository removed anything.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.ao.AddonProperty;
import com.cyrovik.dashboardhub.store.AddonPropertiesRepository;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.PropertyModel;

import java.io.IOException;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class AddonPropertiesController {

    @Inject
    private AddonPropertiesRepository repo;

    @Inject
    private DHObjectMapper objectMapper;

    private PropertyModel deserialize(String json) throws IOException {
        return objectMapper.readValue(json, PropertyModel.class);
    }

    private String serialize(String key, Object value) throws IOException {
        PropertyModel prop = new PropertyModel(key, value);
        return objectMapper.writeValueAsString(prop);
    }

    public ResponseMessage createOrUpdate(String key, Object value) throws IOException {
        String json = serialize(key, value);
        // A non-null result from update means the key already existed; otherwise create is tried,
        // and ERROR is returned only when both give null.
        if (repo.update(key, json) != null)
            return ResponseMessage.UPDATED;
        if (repo.create(key, json) != null)
            return ResponseMessage.CREATED;

        return ResponseMessage.ERROR;
    }

    public PropertyModel get(String key) throws IOException {
        AddonProperty propertyStored = repo.get(key);
        // A missing key yields null rather than an exception.
        return propertyStored == null ? null : deserialize(propertyStored.getValue());
    }

    public ResponseMessage delete(String key) {
        return repo.remove(key) != null ? ResponseMessage.DELETED : ResponseMessage.ERROR;
    }

    

}
