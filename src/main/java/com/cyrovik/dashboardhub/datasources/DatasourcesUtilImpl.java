/*
 * Implements the token round trip: options are serialized to JSON with the injected mapper and
 * encrypted with the backend crypto, and decryption goes through the interface's static
 * decryptOptions.
 */
package com.cyrovik.dashboardhub.datasources;

import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class DatasourcesUtilImpl implements DatasourcesUtil {

    @Inject
    private Crypto mCrypto;
    @Inject
    DHObjectMapper mapper;

    @Override
    public DatasourceModel generateTemporal(DatasourceModel ds, DsOptionsModel dsOptions) {
        try {
            String token = mapper.writeValueAsString(dsOptions);
            ds.setToken(mCrypto.encryptBackend(token));
            return ds;
        } catch (Exception e) {
            throw new RuntimeException("Problems generating a temporal datasource.", e);
        }
    }

    @Override
    public DsOptionsModel getSecretOptions(String token) {
        return DatasourcesUtil.decryptOptions(mCrypto, token);
    }
}
