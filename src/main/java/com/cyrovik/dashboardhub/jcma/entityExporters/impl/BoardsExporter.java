/*
 * Exports every stored board through the generic repository exporter, replacing each encrypted
 * record with its decrypted form and letting any registered enrichers add extra data before the
 * board is serialized.
 */
package com.cyrovik.dashboardhub.jcma.entityExporters.impl;

import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.jcma.entityExporters.BoardEnricher;
import com.cyrovik.dashboardhub.jcma.entityExporters.GenericRepositoryExporter;
import com.cyrovik.dashboardhub.store.DHBoardsRepository;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BoardsExporter extends GenericRepositoryExporter<EncryptedBoardModel> {

    private static final Logger log = LoggerFactory.getLogger(BoardsExporter.class);

    // The label returned by the registered exporter
    public static final String LABEL = "SavedBoardEntity";

    @Inject
    private BoardsController boardsController;

    @Autowired(required=false)
    private Provider<List<BoardEnricher>> enricherProvider;


    /**
     * Constructor.
     * @param repo Repository to get boards.
     */
    @Inject
    public BoardsExporter(DHBoardsRepository repo){
        super(repo);
    }

    @Override
    protected Object prepareToExport(EncryptedBoardModel modelObj) {
        // Runs once per streamed record; if decryption or an enricher throws, the generic export
        // callback logs the failure, skips the board and does not count it.
        BoardModel board = this.boardsController.decryptBoard(modelObj);
        if(enricherProvider.get() != null && !enricherProvider.get().isEmpty()) {
            // Enrichers run in list order on the same board object, so a later enricher sees
            // changes made by earlier ones; an empty list exports the board exactly as decrypted.
            enricherProvider.get().stream().forEach(enricher -> enricher.enrich(board));
        }
        return board;
    }

    @Override
    public String getLabel() {
        return LABEL;
    }
}
