/*
 * Keeps string key-value settings in the AddonProperty Active Objects table. create, update and
 * remove each run inside a SAL transaction, while get queries directly. update and remove look the
 * row up through get inside their own transaction, so the lookup and the change happen together.
 * Lookups take the first row whose KEY matches, so when several rows share a key only that row is
 * read, changed or deleted.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.AddonProperty;
import com.cyrovik.dashboardhub.store.AddonPropertiesRepository;

import javax.inject.Inject;

import net.java.ao.DBParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AddonPropertiesRepositoryImp implements AddonPropertiesRepository {

  private static final Logger log = LoggerFactory.getLogger(AddonPropertiesRepositoryImp.class);

  @ComponentImport private final ActiveObjects ao;
  @ComponentImport private final TransactionTemplate transactionTemplate;

  @Inject
  public AddonPropertiesRepositoryImp(ActiveObjects ao, TransactionTemplate transactionTemplate) {
    this.ao = ao;
    this.transactionTemplate = transactionTemplate;
  }

  @Override
  public AddonProperty create(final String key, final String value) {
    return transactionTemplate.execute(() -> {
      AddonProperty property = ao.create(
              AddonProperty.class,
              new DBParam("KEY", key),
              new DBParam("VALUE", value));

      property.setKey(key);
      property.setValue(value);

      property.save();

      log.debug("Addon property saved -> " + key);

      return property;
    });
  }

  @Override
  public AddonProperty get(String key) {
    AddonProperty[] props = ao.find(AddonProperty.class, "KEY = ?", key);

    log.debug("Addon properties found -> " + (props != null ? Integer.valueOf(props.length) : props));

    // A missing key yields null rather than an exception, which update and remove rely on to skip
    // the write and pass null back to their callers.
    return props != null && props.length > 0 ? props[0] : null;
  }

  @Override
  public AddonProperty update(String key, String newValue) {
    return transactionTemplate.execute(() -> {
      AddonProperty property = get(key);

      if (property != null) {
        property.setValue(newValue);
        property.save();
      }

      return property;
    });
  }

  @Override
  public AddonProperty remove(String key) {
    return transactionTemplate.execute(() -> {
      AddonProperty property = get(key);

      if (property != null) {
        ao.delete(property);
      }

      return property;
    });
  }
}
