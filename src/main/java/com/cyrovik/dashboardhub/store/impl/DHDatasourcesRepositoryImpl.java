/*
 * Persists datasource models as JSON text in ActiveObjects DHDatasource rows, keyed by the model
 * id in KEY. Owner and private flag are also stored in their own columns so queries can filter on
 * them. Writes serialize the model first and then do their lookup and change inside a
 * TransactionTemplate call. Reads parse VALUE back through transform: single lookups yield null
 * for a missing or unparseable row, while list methods drop unparseable rows.
 * getDatasourceWithExtraInfo also decrypts the model's token with Crypto and adds a summary of the
 * decrypted options to the returned model.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.DHDatasource;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.store.DHDatasourcesRepository;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DHDatasourcesRepositoryImpl implements DHDatasourcesRepository
{
    private static final Logger log = LoggerFactory.getLogger(DHDatasourcesRepositoryImpl.class);

    @ComponentImport
    private final ActiveObjects ao;

    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    @Inject
    private Crypto crypto;

    private final DHObjectMapper mMapper;

    @Inject
    public DHDatasourcesRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate, DHObjectMapper mapper)
    {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mMapper = mapper;
    }

    @Override
    public DatasourceModel addDatasource(DatasourceModel dsModel) throws IOException
    {
        // A mapper IOException here reaches the caller before any transaction starts.
        final String value = mMapper.writeValueAsString(dsModel);
        DHDatasource datasource =  transactionTemplate.execute(
                () -> {
                    // No lookup on KEY happens first; if two rows end up sharing a key,
                    // findDatasource throws for that key on every later get, update or remove.
                    // OWNER is filled from the model's creator.
                    DHDatasource ds = ao.create(DHDatasource.class,
                            new DBParam("KEY", dsModel.getId()),
                            new DBParam("OWNER", dsModel.getCreator()),
                            new DBParam("PRIVATE", dsModel.getPrivate()),
                            new DBParam("VALUE", value));
                    ds.save();
                    log.debug("Datasource created -> " + ds.getKey());
                    return ds;
                }
        );
        // Returns the model parsed from the stored VALUE, or null if that text fails to parse.
        return transform(datasource);
    }

    @Override
    public DatasourceModel updateDatasource(DatasourceModel dsModel) throws IOException
    {
        final String value = mMapper.writeValueAsString(dsModel);
        DHDatasource datasource =  transactionTemplate.execute(
                () -> {
                    // A missing row yields null and nothing is created; on a match only PRIVATE
                    // and VALUE change, and OWNER keeps its first value.
                    DHDatasource target = findDatasource(dsModel.getId());
                    if (target == null) {
                        return null;
                    }
                    target.setPrivate(dsModel.getPrivate());
                    target.setValue(value);
                    target.save();
                    log.debug("Datasource updated -> " + target.getKey());
                    return target;
                }
        );
        return datasource != null ? transform(datasource) : null;
    }

    @Override
    public DatasourceModel getDatasource(String key) throws IOException
    {
        DHDatasource ds = findDatasource(key);
        return ds == null ? null : transform(ds);
    }

    @Override
    public DatasourceModel getDatasourceWithExtraInfo(String key)
    {
        DHDatasource ds = findDatasource(key);
        // Unlike getDatasource, the returned model may carry extra options derived from the
        // decrypted token.
        return ds == null ? null : transformExtraInfo(ds);
    }

    @Override
    public DatasourceModel removeDatasource(String id)
    {
        if(id == null) {
            // A null id is rejected before any transaction starts.
            throw new IllegalArgumentException("Id cannot be null");
        }

        DHDatasource ds =  transactionTemplate.execute(
                () -> {
                    final DHDatasource targetDS = findDatasource(id);
                    if (targetDS != null) {
                        ao.delete(targetDS);
                    }
                    return targetDS;
                }
        );
        // Returns the model parsed from the removed row, or null when no row had that key.
        return ds != null ? transform(ds) : null;
    }

    @Override
    public List<DatasourceModel> getGlobalDatasources()
    {
        // Global datasources are those whose PRIVATE flag is false.
        Query query = Query.select().where("PRIVATE = ?", false);
        DHDatasource[] globalDSs = ao.find(DHDatasource.class, query);
        return transform(globalDSs);
    }

    @Override
    public List<DatasourceModel> getDatasources()
    {
        // Returns every row without a filter, minus those whose VALUE fails to parse.
        DHDatasource[] queryDSs = ao.find(DHDatasource.class);
        return transform(queryDSs);
    }

    @Override
    public List<DatasourceModel> getDatasourcesByOwner(String ownerKey)
    {
        Query query = Query.select().where("OWNER = ?", ownerKey);
        DHDatasource[] queryDSs = ao.find(DHDatasource.class, query);
        return transform(queryDSs);
    }

    @Override
    public void stream(DHStoreObjectCallback callback)
    {
        // Each row is parsed and passed on; a row that fails to parse arrives as null.
        ao.stream(DHDatasource.class, entity -> callback.onObjectRead(transform(entity)));
    }

    private DHDatasource findDatasource(String key) {
        Query query = Query.select().where("KEY = ?", key);
        DHDatasource[] userProps = ao.find(DHDatasource.class, query);

        if (userProps.length == 0)
        {
            return null;
        }
        if(userProps.length > 1)
        {
            // More than one row for a key is treated as an error rather than picking one.
            throw new RuntimeException(String.format("There are more than one property with same key: %s", key));
        }

        return userProps[0];
    }

    private List<DatasourceModel> transform(DHDatasource[] datasources)
    {
        // Rows whose VALUE fails to parse become null and are filtered out, so the list can be
        // shorter than the row count.
        return Arrays.stream(datasources)
                .map(ds -> transform(ds))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private DatasourceModel transform(DHDatasource ds)
    {
        try {
            DatasourceModel dsModel = mMapper.readValue(ds.getValue(), DatasourceModel.class);
            return dsModel;
        } catch (IOException ioe) {
            log.warn("Stored datasource invalid!!! -> " + ds.getKey());
            return null;
        }
    }

    private DatasourceModel transformExtraInfo(DHDatasource ds)
    {
        try {
            DatasourceModel dsParsed = mMapper.readValue(ds.getValue(), DatasourceModel.class);
            // The stored model's token is decrypted into options; a null result skips all of the
            // enrichment below.
            DsOptionsModel options = DatasourcesUtil.decryptOptions(crypto, dsParsed.getToken());
            // The enrichment needs a map under the "options" entry of the decrypted other config.
            if (options != null && options.getOtherConfig() != null && options.getOtherConfig().get("options") != null) {
                boolean hasToken = ((Map)options.getOtherConfig().get("options")).containsKey("token");
                // Extra info is added only when the decrypted options contain a token or the
                // product is "customreports".
                if (hasToken || dsParsed.getProduct().equals("customreports")) {
                    // An empty options model is created if the stored one has none, so the
                    // additions below always have a target.
                    if (dsParsed.getOptions() == null) {
                        dsParsed.setOptions(new DsOptionsModel());
                    }
                    if (hasToken) {
                        // Only the fact that a token exists is exposed, as the flag "hasToken";
                        // the token itself is never copied.
                        dsParsed.getOptions().addOtherConfig("hasToken", true);
                    }

                    if (dsParsed.getProduct().equals("customreports")) {

                        Map optionsMap = (Map) options.getOtherConfig().get("options");

                        dsParsed.getOptions().addOtherConfig("type", optionsMap.get("type"));
                        // When "methods" is absent, "GET" is reported.
                        dsParsed.getOptions().addOtherConfig("methods", optionsMap.getOrDefault("methods", "GET"));

                        // For each header, only its "key" entry is copied; for example,
                        // [{key:"Accept", value:"x"}] becomes [{key:"Accept"}].
                        List<Map> headers = (List<Map>) optionsMap.get("headers");
                        if (headers != null) {
                            List<Map> headersInfo = headers.stream().map(header -> {
                                Map<String, String> headerInfo = new HashMap<>();
                                headerInfo.put("key", (String) header.get("key"));
                                return headerInfo;
                            }).collect(Collectors.toList());
                            dsParsed.getOptions().addOtherConfig("headers", headersInfo);
                        }

                        // Params are reduced the same way: each param keeps only its key.
                        List<Map> params = (List<Map>) optionsMap.get("params");
                        if (params != null) {
                            List<Map> paramsInfo = params.stream().map(param -> {
                                Map<String, String> paramInfo = new HashMap<>();
                                paramInfo.put("key", (String) param.get("key"));
                                return paramInfo;
                            }).collect(Collectors.toList());
                            dsParsed.getOptions().addOtherConfig("params", paramsInfo);
                        }
                    }
                }
            }
            // The extras live only in the returned object; the stored row is not changed.
            return dsParsed;
        } catch (IOException ioe) {
            log.warn("Stored datasource invalid!!! -> " + ds.getKey());
            return null;
        }
    }
}
