/*
 * Settings for the frontend cache: an on/off flag and a passphrase string, written under
 * frontendCacheSettings when Jackson root wrapping is on.
 */
package com.cyrovik.dashboardhub.config.frontedModel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName(value = "frontendCacheSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class FrontendCacheSettingsModel {
    /**
     * Null means "not set" rather than "off". NON_DEFAULT omits null fields, so the key appears
     * only after a setter stores a value.
     */
    private Boolean enabled;
    /**
     * Held and returned exactly as set; this class does no transformation on it.
     */
    private String persistenceEncryptionPassphrase;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getPersistenceEncryptionPassphrase() {
        return persistenceEncryptionPassphrase;
    }

    public void setPersistenceEncryptionPassphrase(String persistenceEncryptionPassphrase) {
        this.persistenceEncryptionPassphrase = persistenceEncryptionPassphrase;
    }
}
