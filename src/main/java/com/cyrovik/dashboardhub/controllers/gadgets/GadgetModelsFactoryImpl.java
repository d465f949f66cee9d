/*
 * Resolves the gadget model to serve for a request by decoding its board token. A token with both
 * containerId and itemId marks an app custom gadget. That gadget is built by the
 * GadgetModelFactory matching the application name, and its datasource is then replaced by the
 * record fetched by id. Any other token goes through the user's board: the board is loaded, access
 * is checked, the gadget is located by slide and gadget index, and the datasource is resolved.
 * Failures surface as GadgetRequesterException with a code and a status number.
 */
package com.cyrovik.dashboardhub.controllers.gadgets;

import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.controllers.DatasourcesControllerV2;
import com.cyrovik.dashboardhub.controllers.factories.GadgetModelFactory;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.TokenGeneratorImpl;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class GadgetModelsFactoryImpl implements GadgetModelsFactory {

    private static final Logger log = LoggerFactory.getLogger(GadgetModelsFactoryImpl.class);

    /**
     * Empty when no GadgetModelFactory beans are available; getGadgetFactory then throws.
     */
    @Inject
    private Optional<List<GadgetModelFactory>> factories;

    @Inject
    private ApplicationPropertiesAccesor applicationPropertiesAccesor;

    @Inject
    private BoardsController boardsController;

    @Inject
    private DatasourcesControllerV2 datasourcesController;

    @Inject
    private DHUserService dhUserService;

    @Inject
    private TokenGeneratorImpl tokenGenerator;

    @Override
    public GadgetModel getGadgetByRequester(GadgetRequestModel gadgetRequest) throws GadgetRequesterException {
        // The decoded token drives both the branch choice and the later lookups, so it is decoded
        // first.
        TokenContentModel tokenContent = this.tokenGenerator.getTokenContent(gadgetRequest.getBoardToken());
        return !this.isAppCustomGadget(tokenContent) ? this.findBoardGadget(gadgetRequest, tokenContent) : this.getGadgetByToken(tokenContent);
    }

    @Override
    public GadgetModel getGadgetByToken(TokenContentModel tokenContent) throws GadgetRequesterException {
        // Rejects tokens without both containerId and itemId with INVALID_GADGET_TOKEN 400.
        // getGadgetByRequester reaches this method only with tokens that pass the check.
        if (!this.isAppCustomGadget(tokenContent)) {
            throw new GadgetRequesterException("INVALID_GADGET_TOKEN", 400);
        } else {
            GadgetModelFactory gadgetFactory = this.getGadgetFactory();
            GadgetModel gadgetModel = gadgetFactory.getGadgetByToken(tokenContent);

            try{
                // The datasource on the factory's model is looked up by its id and replaced with
                // the fetched model. An IOException becomes INVALID_DATASOURCE 409.
                DatasourceModel ds = datasourcesController.getDatasource(gadgetModel.getConfig().getDatasource().getId());
                gadgetModel.getConfig().setDatasource(ds);
            } catch (IOException e) {
                GadgetModelsFactoryImpl.log.error("Error getting datasource", e);
                throw new GadgetRequesterException("INVALID_DATASOURCE", 409, e);
            }

            return gadgetModel;
        }
    }

    /**
     * Keeps the factories whose match accepts the application name. None throws RuntimeException,
     * one is returned, and more than one logs a warning and returns the first in list order.
     */
    private GadgetModelFactory getGadgetFactory() {

        String app = applicationPropertiesAccesor.getApplicationName();
        if(!this.factories.isPresent() || this.factories.get() == null)
            throw new RuntimeException("Not supported product");
        List<GadgetModelFactory> factories = this.factories.get().stream().filter((factory) -> {
            return factory.match(app);
        }).collect(Collectors.toList());
        GadgetModelFactory factory;
        switch(factories.size()) {
            case 0:
                throw new RuntimeException("App not supported: " + app);
            case 1:
                factory = factories.get(0);
                break;
            default:
                GadgetModelsFactoryImpl.log.warn(String.format("Found multiple factories for an app: %s. Returning the first one.", app));
                factory = factories.get(0);
        }

        return factory;
    }

    private GadgetModel findBoardGadget(GadgetRequestModel gadgetRequest, TokenContentModel
            tokenContent) throws GadgetRequesterException {
        BoardModel board = this.findBoard(tokenContent);
        // An unauthorized board is reported as OUTDATED_BOARD 409.
        if (!this.checkAuthorization(board)) {
            throw new GadgetRequesterException("OUTDATED_BOARD", 409);
        } else {
            GadgetModel gadget = this.findGadget(gadgetRequest, board);
            // The token's account id is passed on, and for DIRECT datasources it becomes the
            // creator.
            DatasourceModel ds = this.findDatasource(gadgetRequest, board, gadget, tokenContent.getUsserAccountId());
            gadget.getConfig().setDatasource(ds);
            return gadget;
        }
    }

    private boolean isAppCustomGadget(TokenContentModel tokenContent) {
        // A token counts as a custom gadget only when containerId and itemId are both non-null;
        // isJiraCustomGadget passes the flag through unchanged.
        return this.isJiraCustomGadget(tokenContent.getContainerId() != null && tokenContent.getItemId() != null);
    }

    private boolean isJiraCustomGadget(boolean tokenContent) {
        return tokenContent;
    }

    private boolean checkAuthorization(BoardModel board) {
        // A null sharing value, or a public flag that is null or false, counts as not public.
        boolean isPublic = board.getSharing() != null && Boolean.TRUE.equals(board.getSharing().getPublic());
        // Access is granted when the board is public or when some user is logged in.
        return this.isJiraCustomGadget(isPublic || dhUserService.getLoggedInUserKey() != null);
    }

    private BoardModel findBoard(TokenContentModel tokenContent) throws GadgetRequesterException {
        BoardModel board;
        try {
            // Any exception from the lookup is treated like a missing board, so both end as
            // INVALID_WALLBOARD 400.
            board = boardsController.getUserBoard(tokenContent.getUsserAccountId(), tokenContent.getBoardId(), tokenContent.getGlobal());
        } catch (Exception e) {
            board = null;
        }

        if (board == null) {
            throw new GadgetRequesterException("INVALID_WALLBOARD", 400);
        } else {
            return board;
        }
    }

    private GadgetModel findGadget(GadgetRequestModel gadgetRequest, BoardModel board) throws GadgetRequesterException {
        try {
            GadgetModel gadget = gadgetRequest.getGadget();
            if (gadget == null) {
                // A gadget supplied in the request is used as is. Otherwise it is taken from the
                // board data by slide index and then gadget index; slide 1, gadget 2 is the third
                // gadget of the second slide. An id that differs from the requested one means the
                // board changed.
                gadget = (GadgetModel)((List)board.getData().get(gadgetRequest.getSlideIndex())).get(gadgetRequest.getGadgetIndex());
                if (!gadget.getId().equals(gadgetRequest.getGadgetId())) {
                    throw new GadgetRequesterException("OUTDATED_BOARD", 409);
                }
            }

            return gadget;
        } catch (GadgetRequesterException gre) {
            throw gre;
        } catch (Exception e) {
            throw new GadgetRequesterException("OUTDATED_BOARD", 409);
        }
    }

    private DatasourceModel findDatasource(GadgetRequestModel gadgetRequest, BoardModel board, GadgetModel gadget,
                                           String userKey) throws GadgetRequesterException {
        try {
            DatasourceModel ds = gadgetRequest.getDatasource();
            String dsId;
            // The datasource id comes from the request's datasource when one is given, otherwise
            // from the gadget's configured datasource.
            if (ds == null) {
                dsId = gadget.getConfig().getDatasource().getId();
                ds = board.getDatasources().get(dsId);
            } else {
                dsId = ds.getId();
            }

            DatasourceModel dsFound = this.findDs(userKey, dsId, null);

            // A lookup that returns null ends as a 404 whose message carries the id.
            if (dsFound == null) {
                throw new GadgetRequesterException(String.format("Datasource not found: %s", dsId), 404);
            } else {
                if (ProductHosting.DIRECT.value().equals(dsFound.getType())) {
                    dsFound.setCreator(userKey);
                }

                return dsFound;
            }
        } catch (GadgetRequesterException gre) {
            throw gre;
        } catch (Exception e) {
            throw new GadgetRequesterException("INVALID_DATASOURCE", 409, e);
        }
    }

    /**
     * Fetches the datasource by id and lets any exception propagate to findDatasource.
     */
    private DatasourceModel findDs(String userKey, String dsId, DatasourceModel def) throws Exception {
        try {
            return datasourcesController.getDatasource(dsId);
        } catch (Exception e) {
            throw e;
        }
    }

}
