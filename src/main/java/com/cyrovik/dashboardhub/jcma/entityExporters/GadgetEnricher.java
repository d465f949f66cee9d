package com.cyrovik.dashboardhub.jcma.entityExporters;

import com.cyrovik.dashboardhub.web.models.GadgetModel;

/**
 * This enricher add more information (out of the Gagdet's own) when the exporter creates the files
 */
public interface GadgetEnricher 
{              
    /**
     * Update the Gadget with more data that is not part of the original Dashboard but relevant for the exporter
     * 
     * @param gadget
     *              - the gadget to update
     */
    void enrich(GadgetModel gadget);
}
