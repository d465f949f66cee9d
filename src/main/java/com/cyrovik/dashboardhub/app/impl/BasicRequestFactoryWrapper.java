/*
 * Adapts the host's injected SAL MarshallingRequestFactory to the RequestFactoryWrapper interface
 * by passing each createRequest call straight through, so callers depend on the wrapper rather
 * than the SAL factory.
 */
package com.cyrovik.dashboardhub.app.impl;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.net.MarshallingRequestFactory;
import com.atlassian.sal.api.net.Request;
import com.cyrovik.dashboardhub.app.RequestFactoryWrapper;

import javax.inject.Inject;

public class BasicRequestFactoryWrapper implements RequestFactoryWrapper {

  @Inject
  @ComponentImport
  private MarshallingRequestFactory<?> requestFactory;

  @Override
  public Request createRequest(Request.MethodType method, String url) {
    return requestFactory.createRequest(method, url);
  }
}
