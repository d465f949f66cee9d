/*
 * Storage contract for PropertyModel entries that are keyed by string and optionally tied to a
 * user id; every operation has a form with and without userId. Reads take a Class<T> so the caller
 * receives the value as that type, and writes and removals return a boolean.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.PropertyModel;

import java.io.IOException;
import java.util.Collection;

import javax.transaction.Transactional;

@Transactional
public interface UserPropertiesRepository {

  Collection<String> getAllKeys();

  boolean addUserProperty(PropertyModel propertyModel) throws IOException;

  boolean addUserProperty(String userId, PropertyModel propertyModel) throws IOException;

  boolean updateUserProperty(PropertyModel propertyModel) throws IOException;

  boolean updateUserProperty(String userId, PropertyModel propertyModel) throws IOException;

  <T> T getUserProperty(String key, Class<T> type) throws IOException;

  <T> T getUserProperty(String key, String userId, Class<T> type) throws IOException;

  boolean removeUserProperty(String key);

  boolean removeUserProperty(String key, String userId);
}
