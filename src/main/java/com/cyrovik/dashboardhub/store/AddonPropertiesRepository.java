/*
 * Storage contract for add-on properties addressed by a string key; Active Objects' @Transactional
 * wraps each method call in a transaction.
 */
package com.cyrovik.dashboardhub.store;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.ao.AddonProperty;

@Transactional
public interface AddonPropertiesRepository {

  AddonProperty create(String key, String value);

  AddonProperty update(String key, String value);

  AddonProperty get(String key);

  AddonProperty remove(String key);

}
