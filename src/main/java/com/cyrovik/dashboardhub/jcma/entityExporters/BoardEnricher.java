package com.cyrovik.dashboardhub.jcma.entityExporters;

import com.cyrovik.dashboardhub.web.models.BoardModel;

/**
 * This enricher add more information (out of the Board own) when the exporter creates the files
 */
public interface BoardEnricher 
{              
    /**
     * Update the Model with more data that is not part of the original Dashboard but relevant for the exporter.<br>
     * <p>
     * 
     * @param board
     *              - the board to update
     */
    void enrich(BoardModel board);
}
