package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of a request to create or update a datasource; the datasource comes encrypted.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateDatasourceMessage {
    private String encrypted;

    public CreateDatasourceMessage() {
    }

    public String getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(String encrypted) {
        this.encrypted = encrypted;
    }
}
