/*
 * Request body for the Insight workspaces search. It holds one encrypted string, and because of
 * FIELD access the binding reads and writes the field directly.
 */
package com.cyrovik.dashboardhub.web.rest.base.atlassianInsight.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
class SearchWorkspacesRequest {

  String encrypted;
  
  public String getEncrypted() {
    return encrypted;
  }
  public void setEncrypted(String encrypted) {
    this.encrypted = encrypted;
  }
}
