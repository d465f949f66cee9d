/*
 * Stores dashboard gadget models as JSON text in ActiveObjects DHDashboardGadget rows, keyed by
 * container id and item id, with the owner also kept in its own column. Each write serializes the
 * model first and then runs its lookup and its create, update or delete inside one
 * TransactionTemplate call. Reads and writes both locate rows through findDashboardGadget, which
 * allows at most one row per pair. They rebuild models through transform, which parses the VALUE
 * column and yields null when parsing fails. The idAsItemId variant creates the row and then
 * rewrites its item id to the generated database id.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.DHDashboardGadget;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetTokenController;
import com.cyrovik.dashboardhub.store.DHDashboardGadgetsRepository;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.EncryptedDashboardGadgetModel;

import java.io.IOException;

import javax.inject.Inject;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DHDashboardGadgetsRepositoryImpl implements DHDashboardGadgetsRepository
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DHDashboardGadgetsRepositoryImpl.class);

    @ComponentImport
    private final ActiveObjects ao;

    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    @Inject
    private GadgetTokenController gadgetTokenController;

    /**
     * Turns models into the VALUE column text and parses that text back, so every write and every
     * read passes through it.
     */
    private final DHObjectMapper mMapper;

    @Inject
    public DHDashboardGadgetsRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate, DHObjectMapper mapper)
    {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mMapper = mapper;
    }

    @Override
    public EncryptedDashboardGadgetModel getDashboardGadget(String containerId, String itemId) {
        // Null comes back both when no row matches and when the stored value fails to parse; two
        // rows with the pair make the lookup throw instead.
        DHDashboardGadget dashboardGadget = findDashboardGadget(containerId, itemId);
        return dashboardGadget != null ? transform(dashboardGadget) : null;
    }

    @Override
    public synchronized EncryptedDashboardGadgetModel addDashboardGadget(EncryptedDashboardGadgetModel newDashboardGadget) throws IOException {

        // Serializing happens before the transaction opens, so a mapper IOException reaches the
        // caller before any row is touched.
        final String value = mMapper.writeValueAsString(newDashboardGadget);
        DHDashboardGadget savedDashboardGadget =  transactionTemplate.execute(
                () -> {
                    // A repeated container and item id pair is refused here, including a stored row
                    // whose value no longer parses. findDashboardGadget would throw on any later
                    // lookup once two rows shared the pair.
                    if (findDashboardGadget(newDashboardGadget.getContainerId(), newDashboardGadget.getItemId()) != null) {
                        // The exception leaves the lambda, propagates out of execute and reaches
                        // the caller, so no row is created.
                        throw new RuntimeException("Dashboard gadget already exists");
                    }
                    DHDashboardGadget dashboardGadget = ao.create(DHDashboardGadget.class,
                            new DBParam("CONTAINER_ID", newDashboardGadget.getContainerId()),
                            new DBParam("ITEM_ID", newDashboardGadget.getItemId()),
                            new DBParam("OWNER", newDashboardGadget.getOwner()),
                            new DBParam("VALUE", value));
                    dashboardGadget.save();
                    LOGGER.debug(String.format("Dashboard Gadget created! containerId: %s, itemId: %s", dashboardGadget.getContainerId(), dashboardGadget.getItemId()));
                    return dashboardGadget;
                }
        );
        // The caller gets the model parsed back from the stored VALUE, not the object passed in.
        return transform(savedDashboardGadget);
    }

    @Override
    public EncryptedDashboardGadgetModel updateDashboardGadget(EncryptedDashboardGadgetModel dashboardGadget) throws IOException {

        // Only VALUE and OWNER are rewritten; the container and item id columns serve just to find
        // the row.
        final String value = mMapper.writeValueAsString(dashboardGadget);
        DHDashboardGadget updatedDashboardGadget =  transactionTemplate.execute(
                () -> {
                    DHDashboardGadget target = findDashboardGadget(dashboardGadget.getContainerId(), dashboardGadget.getItemId());
                    if(target != null) {
                        target.setValue(value);
                        target.setOwner(dashboardGadget.getOwner());
                        target.save();
                        LOGGER.debug(String.format("Dashboard Gadget updated! containerId: %s, itemId: %s", dashboardGadget.getContainerId(), dashboardGadget.getItemId()));
                    }
                    // When no row matches, nothing is created and the method ends up returning
                    // null.
                    return target;
                }
        );
        return updatedDashboardGadget != null ? transform(updatedDashboardGadget) : null;
    }

    @Override
    public boolean removeDashboardGadget(String containerId, String itemId)
    {
        // Null ids are rejected before any transaction starts.
        if(containerId == null || itemId == null) {
            throw new IllegalArgumentException("containerId, itemId cannot be null");
        }

        DHDashboardGadget deletedDashboardGadget =  transactionTemplate.execute(
                () -> {
                    final DHDashboardGadget targetDashboardGadget = findDashboardGadget(containerId, itemId);
                    if (targetDashboardGadget != null) {
                        ao.delete(targetDashboardGadget);
                    }
                    return targetDashboardGadget;
                }
        );
        // True only when a matching row existed and was deleted inside the transaction.
        return deletedDashboardGadget != null ? true : false;
    }

    private DHDashboardGadget findDashboardGadget(String containerId, String itemId) {
        // Both ids are bound as parameters; a row counts only when both columns match.
        Query query = Query.select().where("CONTAINER_ID = ? AND ITEM_ID = ?", containerId, itemId);
        DHDashboardGadget[] dashboardGadgets = ao.find(DHDashboardGadget.class, query);

        if (dashboardGadgets.length == 0)
        {
            return null;
        }
        if(dashboardGadgets.length > 1)
        {
            // Every caller that looks up this pair fails from then on, including add, update and
            // remove.
            throw new RuntimeException(String.format("There are more than one dashboard gadget with same containerId: %s, itemId: %s", containerId, itemId));
        }

        return dashboardGadgets[0];
    }

    @Override
    public EncryptedDashboardGadgetModel addDashboardGadget(EncryptedDashboardGadgetModel newDashboardGadget, boolean idAsItemId) throws IOException {

        if (!idAsItemId) {
            return addDashboardGadget(newDashboardGadget);
        }

        // This text still carries the caller's item id; it is replaced below once the database id
        // exists.
        final String value = mMapper.writeValueAsString(newDashboardGadget);
        DHDashboardGadget savedDashboardGadget =  transactionTemplate.execute(
                () -> {
                    // This path creates the row without first looking up the container and item id
                    // pair.
                    DHDashboardGadget dashboardGadget = ao.create(DHDashboardGadget.class,
                            new DBParam("CONTAINER_ID", newDashboardGadget.getContainerId()),
                            new DBParam("ITEM_ID", newDashboardGadget.getItemId()),
                            new DBParam("OWNER", newDashboardGadget.getOwner()),
                            new DBParam("VALUE", value));
                    dashboardGadget.save();
                    LOGGER.debug(String.format("Dashboard Gadget created! containerId: %s, itemId: %s", dashboardGadget.getContainerId(), dashboardGadget.getItemId()));

                    // The generated ID becomes available only after the first save; for example,
                    // ID 42 turns the item id column into "42".
                    dashboardGadget.setItemId(String.valueOf(dashboardGadget.getID()));
                    // transform parses the earlier VALUE, which still holds the caller's item id,
                    // so the parsed model is given the new id before being serialized again.
                    EncryptedDashboardGadgetModel encryptedUpdated = transform(dashboardGadget);
                    encryptedUpdated.setItemId(String.valueOf(dashboardGadget.getID()));
                    try {
                        String valueUpdated = mMapper.writeValueAsString(encryptedUpdated);
                        dashboardGadget.setValue(valueUpdated);
                    } catch (IOException e) {
                        // The lambda cannot throw a checked exception, so the IOException is
                        // wrapped and propagates out of execute.
                        throw new RuntimeException(e);
                    }
                    // A second save persists the new item id column together with the VALUE that
                    // now matches it.
                    dashboardGadget.save();
                    return dashboardGadget;
                }
        );
        return transform(savedDashboardGadget);
    }

    @Override
    public void stream(DHStoreObjectCallback callback) {
        // Each row is parsed and handed to the callback; a row whose VALUE fails to parse arrives
        // as null.
        ao.stream(DHDashboardGadget.class, gadget -> callback.onObjectRead(transform(gadget)));
    }

    private EncryptedDashboardGadgetModel transform(DHDashboardGadget dashboardGadget) {
        try {
            EncryptedDashboardGadgetModel encryptedDashboardGadgetModel = mMapper.readValue(dashboardGadget.getValue(), EncryptedDashboardGadgetModel.class);
            return encryptedDashboardGadgetModel;
        } catch (IOException ioe) {
            // A parse failure is logged with the row's ids and turned into null rather than
            // thrown.
            LOGGER.warn(String.format("Stored dashboard gadget invalid!!! containerId: %s, itemId: %s", dashboardGadget.getContainerId(), dashboardGadget.getItemId()));
            return null;
        }
    }
}
