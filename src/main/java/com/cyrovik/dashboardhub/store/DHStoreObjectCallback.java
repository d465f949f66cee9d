/*
 * Callback through which stream hands over each object it reads, via onObjectRead.
 */
package com.cyrovik.dashboardhub.store;

public interface DHStoreObjectCallback<T> {

  void onObjectRead(T object);
}
