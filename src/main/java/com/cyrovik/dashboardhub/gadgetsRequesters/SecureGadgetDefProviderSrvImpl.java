/*
 * Resolves the gadget a request refers to and checks that the logged-in user may use it. A board
 * token leads to the stored gadget: the board must be visible to the user, and the gadget is found
 * by id in the board's data. For the request's own gadget, a datasource id that matches the stored
 * gadget's reuses the stored datasource. Any other datasource must be loaded and pass a permission
 * check. The loaded datasource is written into the gadget's config, so callers get a gadget ready
 * to query.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters;

import com.cyrovik.dashboardhub.controllers.BoardPermissionsController;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.controllers.DatasourcePermissionsController;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetModelsFactory;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports.CustomReportsGadgetRequestModel;
import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import java.io.IOException;
import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class SecureGadgetDefProviderSrvImpl implements SecureGadgetDefProviderSrv {

    @Inject
    private BoardsController boardsController;
    @Inject
    private DatasourcesController dsController;
    @Inject
    private TokenGenerator tokenGenerator;
    @Inject
    private BoardPermissionsController boardPermissionsController;
    @Inject
    private DatasourcePermissionsController dsPermissionsController;
    @Inject
    private GadgetModelsFactory gadgetModelsFactory;
    @Inject
    private DHUserService userService;

    @Override
    public void checkAccess(BoardModel board) throws GadgetRequesterException {
        if (board == null) {
            throw new GadgetRequesterException("Not found", 404);
        }

        String userKey = userService.getLoggedInUserKey();
        boolean allowedBoard = boardPermissionsController.isBoardVisibleFor(board, userKey);

        if (!allowedBoard) {
            throw new GadgetRequesterException("Forbidden", 403);
        }
    }

    /**
     * Board data is a collection of gadget lists, flattened here to find the first gadget whose id
     * matches. Returns null when no gadget matches, and only a found gadget gets its datasource
     * loaded.
     */
    private GadgetModel getGadgetFromBoard(GadgetRequestModel gadgetRequest, TokenContentModel token) throws GadgetRequesterException {
        BoardModel storedBoard = boardsController.getBoard(token.getBoardId());
        checkAccess(storedBoard);

        // Uses the request's explicit gadget id, else the id of the gadget sent in the request.
        String requestedGadgetId = (gadgetRequest.getGadgetId() != null) ? gadgetRequest.getGadgetId() : gadgetRequest.getGadget().getId();
        //board with gadgets in data
        GadgetModel storedGadget = storedBoard.getData().stream()
                .flatMap(Collection::stream)
                .filter(gadget -> requestedGadgetId.equals(gadget.getId()))
                .findAny()
                .orElse(null);

        if (storedGadget != null) {
            retrieveAndPopulateDS(storedGadget, gadgetRequest);
        }

        return storedGadget;
    }

    @Override
    public GadgetModel checkAndGetStoredGadget(GadgetRequestModel gadgetRequest) throws GadgetRequesterException {
        TokenContentModel token = tokenGenerator.getTokenContent(gadgetRequest.getBoardToken());

        // A board id takes precedence. A token carrying both a container id and an item id is
        // resolved by the factory, and anything else gives 400.
        if (token.getBoardId() != null) {
            return getGadgetFromBoard(gadgetRequest, token);
        }

        if (token.getContainerId() != null && token.getItemId() != null) {
            return gadgetModelsFactory.getGadgetByToken(token);
        }

        throw new GadgetRequesterException("INVALID_GADGET", 400);
    }

    @Override
    public GadgetModel checkAndGetGadgetByRequest(GadgetRequestModel gadgetRequest) throws GadgetRequesterException {
        GadgetModel requestedGadget = gadgetRequest.getGadget();
        GadgetModel storedGadget = gadgetRequest.getBoardToken() == null ? null : checkAndGetStoredGadget(gadgetRequest);
        String requestedDsId = getDsId(requestedGadget, gadgetRequest);

        if (requestedDsId == null) {
            throw new GadgetRequesterException("Invalid gadget - null datasource", 400);
        }

        // getDsId gets null as the request here, so the stored gadget's own config id is read and
        // the fetched id of a custom reports request is ignored. With a match, the stored
        // datasource is copied and no permission check runs.
        if (storedGadget != null && requestedDsId.equals(getDsId(storedGadget, null))) {
            requestedGadget.getConfig().setDatasource(storedGadget.getConfig().getDatasource());
        } else {
            DatasourceModel requestedDS = retrieveAndPopulateDS(requestedGadget, gadgetRequest);

            // A datasource id that loads nothing, or that the user may not use, ends in a 403
            // DhUserException naming the id.
            if (requestedDS == null || !dsPermissionsController.isLoggedInUserAllowedToUse(requestedDS)) {
                throw new DhUserException(403, "NOT_ALLOWED_DATASOURCE", String.format("Forbidden Datasource - %s" , requestedDsId));
            }
        }

        return gadgetRequest.getGadget();
    }

    /**
     * For a custom reports request this always returns the fetched id, whatever the gadget holds.
     * Otherwise it returns the gadget's config datasource id, or null when the gadget, config or
     * datasource is null.
     */
    private String getDsId(GadgetModel gadget, GadgetRequestModel gadgetRequest) {
        if (gadgetRequest instanceof CustomReportsGadgetRequestModel) {
            return ((CustomReportsGadgetRequestModel) gadgetRequest).getFetchedDS();
        }
        return gadget != null && gadget.getConfig() != null && gadget.getConfig().getDatasource() != null
                ? gadget.getConfig().getDatasource().getId() : null;
    }

    /**
     * Switches the datasource only when the fetched id is one of the gadget's configured
     * datasources. For example, fetched "ds2" with datasources [ds1, ds2] sets a new
     * DatasourceModel("ds2"). Otherwise the current datasource stays.
     */
    private void populateWithFetchedDs(CustomReportsGadgetRequestModel crRequestModel, GadgetModel gadget) {
        String dsId = crRequestModel.getFetchedDS();
        boolean dsIsPresent = dsId != null && gadget.getConfig().getDatasources().stream().anyMatch(ds -> dsId.equals(ds.getId()));

        if (dsIsPresent) {
            gadget.getConfig().setDatasource(new DatasourceModel(dsId));
        }
    }

    /**
     * Returns null and leaves the config alone when the gadget has no datasource id. Otherwise the
     * full datasource is loaded and replaces the one in the config.
     */
    private DatasourceModel retrieveAndPopulateDS(GadgetModel gadget, GadgetRequestModel gadgetRequest) throws GadgetRequesterException {
        if (gadgetRequest instanceof CustomReportsGadgetRequestModel) {
            populateWithFetchedDs((CustomReportsGadgetRequestModel) gadgetRequest, gadget);
        }

        DatasourceModel ds = null;
        String dsId = getDsId(gadget, null);

        if (dsId != null) {
            try {
                ds = dsController.getDatasource(dsId);
                // Custom reports only accept a datasource whose product is jira, confluence or the
                // custom reports product. Any other product raises a bad-config error.
                if (gadgetRequest instanceof CustomReportsGadgetRequestModel) {
                    String product = ds.getProduct();
                    if (!"jira".equals(product) && !"confluence".equals(product) && !Product.CUSTOM_REPORTS.value().equals(product)) {
                        throw new GadgetBadConfigException(String.format("Datasource not allowed for custom reports: %s (product=%s)", ds.getId(), product));
                    }
                }
                gadget.getConfig().setDatasource(ds);
            } catch (IOException ioe) {
                throw new GadgetRequesterException("Invalid datasource", 500);
            }
        }

        return ds;
    }
}
