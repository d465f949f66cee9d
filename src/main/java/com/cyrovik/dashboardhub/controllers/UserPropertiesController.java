/*
 * Stores, reads and deletes user properties through the repository and turns its boolean results
 * into ResponseMessage outcomes. Each operation has a variant with a user key and one without. The
 * create variant without a user passes null as the user key.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.store.UserPropertiesRepository;
import com.cyrovik.dashboardhub.web.models.PropertyModel;

import java.io.IOException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserPropertiesController {

	private static final Logger log = LoggerFactory.getLogger(UserPropertiesController.class);

	@Inject
	private UserPropertiesRepository repo;

	public ResponseMessage createOrUpdate(String propertyKey, Object value) {
		return createOrUpdate(null, propertyKey, value);
	}
	/**
	 * Tries an update first and adds only when the update returns false. A false add, or any
	 * exception, which is logged, yields ERROR, so callers never see an exception from this
	 * method. For example, a new key gives update false and add true, which returns CREATED.
	 */
	public ResponseMessage createOrUpdate(String userKey, String propertyKey, Object value) {
		// Create/Update the property
		try {
			PropertyModel pModel = new PropertyModel(propertyKey, value);

			boolean updated = repo.updateUserProperty(userKey, pModel);
			if (updated) {
				return ResponseMessage.UPDATED;
			} else {
				boolean added = repo.addUserProperty(userKey, pModel);
				if (added) {
					return ResponseMessage.CREATED;
				}
			}
		} catch (Exception e) {
			log.error("Problems adding a user property: " + propertyKey, e);
		}
		return ResponseMessage.ERROR;
	}

	public PropertyModel get(String key) throws IOException {
		return repo.getUserProperty(key, PropertyModel.class);
	}

	public PropertyModel get(String user, String key) throws IOException {
		return repo.getUserProperty(user, key, PropertyModel.class);
	}

	/**
	 * The repository only reports a boolean, so a missing key and a failed removal both map to
	 * ERROR.
	 */
	public ResponseMessage delete(String propertyKey) {
		return repo.removeUserProperty(propertyKey) ? ResponseMessage.DELETED : ResponseMessage.ERROR;
	}

	public ResponseMessage delete(String userKey, String propertyKey) {
		return repo.removeUserProperty(userKey, propertyKey) ? ResponseMessage.DELETED : ResponseMessage.ERROR;
	}
}
