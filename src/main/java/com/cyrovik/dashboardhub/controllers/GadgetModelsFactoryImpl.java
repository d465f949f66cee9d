/*
 * Builds the widget model for a request by decoding its board token and taking one of two paths. A
 * token with both a container id and an item id is resolved by the application-specific
 * GadgetModelFactory picked from the injected list, and the result then gets its datasource
 * reloaded. Any other token leads to the token's board, a public-board or logged-in check, the
 * widget at the requested position, and a datasource fetched for the token's user. Failures become
 * GadgetRequesterException with a code and an HTTP status: 400 for a bad token or board, 409 for a
 * stale board or an unusable datasource.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.controllers.factories.GadgetModelFactory;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Manages the widget data retrieval
 */
@Service
public class GadgetModelsFactoryImpl implements GadgetModelsFactory {

    private static final Logger log = LoggerFactory.getLogger(GadgetModelsFactoryImpl.class);

    /**
     * Wrapped in Optional so the service can be created even when no GadgetModelFactory beans
     * exist; in that case only the custom-widget path fails, inside getGadgetFactory.
     */
    @Inject
    private Optional<List<GadgetModelFactory>> factories;
    @Inject
    private ApplicationPropertiesAccesor applicationPropertiesAccesor;

    @Inject
    private BoardsControllerV2 boardsController;

    @Inject
    private DatasourcesControllerV2 datasourcesController;

    @Inject
    private DHUserService dhUserService;

    @Inject
    private TokenGenerator tokenGenerator;

    public GadgetModel getGadgetByRequester(GadgetRequestModel gadgetRequest) throws GadgetRequesterException {

        final TokenContentModel tokenContent = tokenGenerator.getTokenContent(gadgetRequest.getBoardToken());
        if (!isAppCustomGadget(tokenContent)) {
            return findBoardGadget(gadgetRequest, tokenContent);
        } else {
            return getGadgetByToken(tokenContent);
        }

    }

    public GadgetModel getGadgetByToken(TokenContentModel tokenContent) throws GadgetRequesterException {

        // Also guards direct callers: a token without both ids gets 400 INVALID_GADGET_TOKEN
        // before any factory is consulted.
        if (!isAppCustomGadget(tokenContent)) {
            throw new GadgetRequesterException("INVALID_GADGET_TOKEN", HttpServletResponse.SC_BAD_REQUEST);
        }

        GadgetModelFactory factory = getGadgetFactory();
        GadgetModel gadgetModel = factory.getGadgetByToken(tokenContent);

        try {
            // The factory's model carries only a datasource reference; it is replaced with the
            // full datasource fetched by that id, and an IOException becomes 409
            // INVALID_DATASOURCE.
            DatasourceModel ds = datasourcesController.getDatasource(gadgetModel.getConfig().getDatasource().getId());
            gadgetModel.getConfig().setDatasource(ds);
        } catch (IOException e) {
            log.error("Error getting datasource", e);
            throw new GadgetRequesterException("INVALID_DATASOURCE", HttpServletResponse.SC_CONFLICT, e);
        }

        return gadgetModel;
    }

    private GadgetModelFactory getGadgetFactory() {
        String app = applicationPropertiesAccesor.getApplicationName();
        GadgetModelFactory factory = null;
        if (!this.factories.isPresent() || this.factories.get() == null) {
            throw new RuntimeException("Not supported product");
        }

        // Factories are chosen by the application name from the properties; e.g. a name matched by
        // two factories logs a warning and uses the first in list order.
        List<GadgetModelFactory> factories = this.factories.get().stream().filter(factory1 -> factory1.match(app)).collect(Collectors.toList());

        switch (factories.size()) {
            case 0:
                throw new RuntimeException("App not supported: " + app);
            case 1:
                factory = factories.get(0);
                break;
            default:
                log.warn(String.format("Found multiple factories for an app: %s. Returning the first one.", app));
                factory = factories.get(0);
                break;
        }

        return factory;
    }

    private GadgetModel findBoardGadget(GadgetRequestModel gadgetRequest, TokenContentModel tokenContent) throws GadgetRequesterException {

        final BoardModel board = findBoard(tokenContent);
        if (!this.checkAuthorization(board)) {
            throw new GadgetRequesterException("OUTDATED_BOARD", HttpServletResponse.SC_CONFLICT);
        }

        final GadgetModel gadget = findGadget(gadgetRequest, board);
        final DatasourceModel ds = findDatasource(gadgetRequest, board, gadget, tokenContent.getUsserAccountId());
        gadget.getConfig().setDatasource(ds);

        return gadget;
    }

    private boolean isAppCustomGadget(TokenContentModel tokenContent) {
        // The helper called here returns its boolean argument unchanged, so the result is simply
        // whether both ids are non-null.
        return isJiraCustomGadget(tokenContent.getContainerId() != null && tokenContent.getItemId() != null);
    }

    private boolean isJiraCustomGadget(boolean x) {
        return x;
    }

    private boolean checkAuthorization(BoardModel board) {
        // A null sharing object or a null public flag counts as not public; a non-public board
        // then needs a logged-in user key, and false makes findBoardGadget throw 409
        // OUTDATED_BOARD.
        final boolean isPublic = board.getSharing() != null && Boolean.TRUE.equals(board.getSharing().getPublic());
        return isJiraCustomGadget(isPublic || dhUserService.getLoggedInUserKey() != null);
    }

    private BoardModel findBoard(TokenContentModel tokenContent) throws GadgetRequesterException {
        BoardModel board;
        try {
            // Any exception from the lookup is collapsed into the same 400 INVALID_WALLBOARD as a
            // missing board, and its cause is not kept.
            board = boardsController.getUserBoard(tokenContent.getUsserAccountId(), tokenContent.getBoardId(), tokenContent.getGlobal());
        } catch (Exception e) {
            board = null;
        }
        if (board == null) {
            throw new GadgetRequesterException("INVALID_WALLBOARD", HttpServletResponse.SC_BAD_REQUEST);
        }

        return board;
    }

    private GadgetModel findGadget(GadgetRequestModel gadgetRequest, BoardModel board) throws GadgetRequesterException {
        try {
            GadgetModel gadget = gadgetRequest.getGadget();
            // A widget sent with the request is used as is; otherwise it is read by position, e.g.
            // slide index 1 and widget index 0 read board.getData().get(1).get(0), and its id must
            // equal the requested widget id.
            if (gadget == null) {
                gadget = board.getData().get(gadgetRequest.getSlideIndex()).get(gadgetRequest.getGadgetIndex());

                if (!gadget.getId().equals(gadgetRequest.getGadgetId())) {
                    throw new GadgetRequesterException("OUTDATED_BOARD", HttpServletResponse.SC_CONFLICT);
                }
            }

            return gadget;
        } catch (GadgetRequesterException gre) {
            throw gre;
        } catch (Exception e) {
            throw new GadgetRequesterException("OUTDATED_BOARD", HttpServletResponse.SC_CONFLICT);
        }
    }

    private DatasourceModel findDatasource(GadgetRequestModel gadgetRequest, BoardModel board, GadgetModel gadget, String userKey) throws GadgetRequesterException {
        try {
            DatasourceModel ds = gadgetRequest.getDatasource();
            String dsId;

            // The request's datasource wins; without one, the id comes from the widget's config,
            // and only that id is used by findDs below.
            if (ds == null) {
                dsId = gadget.getConfig().getDatasource().getId();
                ds = board.getDatasources().get(dsId);
            } else {
                dsId = ds.getId();
            }

            DatasourceModel dsFound = findDs(userKey, dsId, null);

            // A datasource of type direct gets the token's user set as its creator.
            if ("direct".equals(dsFound.getType())) {
                dsFound.setCreator(userKey);
            }

            return dsFound;
        } catch (Exception e) {
            throw new GadgetRequesterException("INVALID_DATASOURCE", HttpServletResponse.SC_CONFLICT, e);
        }
    }

    private DatasourceModel findDs(String userKey, String dsId, DatasourceModel def) throws Exception {

        try {
            // With no default, the first attempt asks for the private datasource (flag true); with
            // a default, the default's private flag is passed through.
            return datasourcesController.getDatasource(dsId, def == null || def.getPrivate(), userKey);
        } catch (Exception e) {
            // Only without a default is a failed lookup retried as non-private; a failure in that
            // retry propagates to the caller.
            if (def == null) {
                //se non trova lo stesso probabilmente non è il datasource privato
                return datasourcesController.getDatasource(dsId, false, userKey);
            } else {
                throw e;
            }
        }
    }
}
