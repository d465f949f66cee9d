/*
 * Base repository contract: stream passes stored objects of type T to a DHStoreObjectCallback.
 */
package com.cyrovik.dashboardhub.store;

public interface DHRepository<T> {
  
  void stream(DHStoreObjectCallback<T> callback);
  
}
