/*
 * Exports every stored dashboard gadget, decrypting each record, passing it through any registered
 * gadget enrichers, and clearing its token before the generic exporter writes it as JSON.
 */
package com.cyrovik.dashboardhub.jcma.entityExporters.impl;

import com.cyrovik.dashboardhub.controllers.DashboardGadgetsController;
import com.cyrovik.dashboardhub.jcma.entityExporters.GadgetEnricher;
import com.cyrovik.dashboardhub.jcma.entityExporters.GenericRepositoryExporter;
import com.cyrovik.dashboardhub.store.DHDashboardGadgetsRepository;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.EncryptedDashboardGadgetModel;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.springframework.beans.factory.annotation.Autowired;

public class DashboardGadgetsExporter extends GenericRepositoryExporter<EncryptedDashboardGadgetModel> {
    public static final String LABEL = "SavedGadgetEntity";

    @Inject
    private DashboardGadgetsController controller;

    @Autowired(required=false)
    private Provider<List<GadgetEnricher>> enricherProvider;

    /**
     * Constructor.
     * @param repo Repository to get gadgets.
     */
    @Inject
    public DashboardGadgetsExporter(DHDashboardGadgetsRepository repo){
        super(repo);
    }

    @Override
    protected Object prepareToExport(EncryptedDashboardGadgetModel modelObj) {
        // Decryption or enricher failures are caught by the generic export callback, which logs
        // them and leaves the gadget out of both the output and the count.
        DashboardGadgetModel gadget = this.controller.decryptDashboardGadget(modelObj);
        if(enricherProvider.get() != null && !enricherProvider.get().isEmpty()) {
            // Enrichers run before the token is cleared, so they still see the gadget with its
            // token; each works on the same gadget object in list order.
            enricherProvider.get().stream().forEach(enricher -> enricher.enrich(gadget));
        }
        gadget.setToken(null); // Keep the token out of the exported JSON
        return gadget;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
}
