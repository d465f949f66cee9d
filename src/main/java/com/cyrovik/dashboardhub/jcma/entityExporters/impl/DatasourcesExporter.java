/*
 * Exports every stored datasource after swapping its token: the secret options behind the stored
 * token are read, the old token is dropped, and when those options carry extra config they are
 * serialized and RSA-encrypted into a new token. The record is changed in place before the generic
 * exporter writes it.
 */
package com.cyrovik.dashboardhub.jcma.entityExporters.impl;

import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.jcma.entityExporters.GenericRepositoryExporter;
import com.cyrovik.dashboardhub.store.DHDatasourcesRepository;
import com.cyrovik.dashboardhub.utils.crypto.RSACryptoService;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatasourcesExporter extends GenericRepositoryExporter<DatasourceModel> {

    private static final Logger log = LoggerFactory.getLogger(DatasourcesExporter.class);

    // The label returned by the registered exporter
    public static final String LABEL = "SavedDatasourceEntity";

    @Inject private DatasourcesUtil datasourcesUtil;

    @Inject private RSACryptoService rsaService;

    @Inject private DHObjectMapper mapper;

    /**
     * Constructor.
     * @param repo Repository to get Datasources.
     */
    @Inject
    public DatasourcesExporter(DHDatasourcesRepository repo){
        super(repo);
    }

    @Override
    protected Object prepareToExport(DatasourceModel modelObj) {
        // The options must be read before the token is cleared, since the stored token is the only
        // handle passed to the lookup.
        DsOptionsModel options = this.datasourcesUtil.getSecretOptions(modelObj.getToken());
        modelObj.setToken(null);
        // When no options come back or their other config is empty, the datasource is exported
        // with a null token and its options field untouched.
        if(options != null && options.getOtherConfig() != null && !options.getOtherConfig().isEmpty()){
            modelObj.setOptions(null); // Make sure no unciphered options are transmitted
            try {
                String clearOptions = this.mapper.writeValueAsString(options);
                String newRSAToken = this.rsaService.encrypt(clearOptions);

                modelObj.setToken(newRSAToken);
            } catch (IOException | GeneralSecurityException e) {
                // On failure the record is still exported, but with neither options nor a token,
                // so its secrets are left out.
                log.error(String.format("The datasource %s secrets options cannot be included", modelObj.getId()) , e);
            }
        }
        return modelObj;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
}
