package com.cyrovik.dashboardhub.jcma.entityExporters;

import java.io.OutputStream;

/**
 * One exporter per entity type. The label names its output and isSingleRecord tells whether it
 * fits in one file.
 */
public interface DHExporter<T> {

    /**
     * Execute the exporter. No return is expected here but an integer
     * indicating the total of records exported
     *
     * @return number of records exported
     */
    public int export(OutputStream outputStream);

    /**
     * Returns the associated label
     * @return the exporter label
     */
    public String getLabel();

    /**
     * True if the exporter only retrieves one record.
     *
     * @return true if the retrieved info should be stored in one file
     */
    public boolean isSingleRecord();
    
}
