/*
 * Turns a Base64-encoded JSON reference into a full datasource and then into a connector.
 * getDatasourceFrom decodes the text and reads it as a map. It resolves the datasource in one of
 * three ways, through a board and gadget lookup, by a datasource id, or by a gadget token, and
 * then runs the permission check on the result. getConnectorFromEncryptedDs chains that with
 * getConnector, which only delegates to the ConnectorsFactory. It wraps any failure in a
 * BadDatasourceException that carries the raw input.
 */
package com.cyrovik.dashboardhub.connectors;

import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.controllers.DatasourcePermissionsController;
import com.cyrovik.dashboardhub.controllers.DatasourcesControllerV2;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetModelsFactory;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetsRequesterController;
import com.cyrovik.dashboardhub.exceptions.BadDatasourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.utils.TokenGeneratorImpl;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ConnectorsProviderImpl implements ConnectorsProvider {

  private static final Logger log = LoggerFactory.getLogger(ConnectorsProviderImpl.class);

  private static final String TAG_DATASOURCE = "datasource";
  private static final String TAG_BOARD = "board";
  private static final String TAG_GADGET = "gadget";

  @Inject
  private ConnectorsFactory factory;

  @Inject
  private GadgetsRequesterController grController;

  @Inject
  private DatasourcesControllerV2 dsController;

  @Inject
  private DatasourcePermissionsController dsPermissionsController;

  @Inject
  private TokenGeneratorImpl tokenGenerator;

  @Inject
  private GadgetModelsFactory gadgetModelsFactory;

  @Inject
  private DHObjectMapper mapper;

  @Override
  public DHConnector getConnector(final DatasourceModel datasource) {
    return factory.getConnector(datasource);
  }

  @Override
  public DHConnector getConnectorFromEncryptedDs(final String datasourceInfo) {
    try {
      DatasourceModel ds = getDatasourceFrom(datasourceInfo);

      DHConnector connector = getConnector(ds);

      return connector;
    } catch (Exception e) {
      // Any exception, including a null datasource rejected by the factory, is reported with the
      // original encoded string.
      throw new BadDatasourceException(datasourceInfo, e);
    }
  }

  @Override
  public DatasourceModel getDatasourceFrom(String datasourceInfo) throws Exception {
    DatasourceModel datasourceModel = null;
    // The input must be standard Base64; a malformed value makes the decoder throw
    // IllegalArgumentException, which getConnectorFromEncryptedDs turns into
    // BadDatasourceException. The bytes become a String in the platform default charset.
    String rawInfo = new String(Base64.getDecoder().decode(datasourceInfo));

    // Read as a plain map first so the top-level keys can choose the lookup path before any typed
    // conversion.
    Map<String, Object> dsInfoUnknown = mapper.readValue(rawInfo, Map.class);

    // Keys are checked in this order, so a payload holding both board and datasource takes the
    // board path. Example: {"board": ..., "gadget": {"id": ..., "slide": ..., "index": ...}}
    // becomes a DatasourceInfo whose gadget id, slide and index fill the request below.
    if (dsInfoUnknown.containsKey(TAG_BOARD)) {

        DatasourceInfo dsInfo = mapper.convertValue(dsInfoUnknown, DatasourceInfo.class);

        // Locate the gadget using board and gadget info
        GadgetRequestModel grm = new GadgetRequestModel();
        grm.setBoardToken(dsInfo.getBoard());
        grm.setGadgetId(dsInfo.getGadget().getId());
        grm.setSlideIndex(dsInfo.getGadget().getSlide());
        grm.setGadgetIndex(dsInfo.getGadget().getIndex());

        GadgetModel gadget = grController.findGadgetWithDatasource(grm);
        datasourceModel = gadget.getConfig().getDatasource();

    } else if (dsInfoUnknown.containsKey(TAG_DATASOURCE)) {
        // This is a datasource. Fetch the full info by its id
        DatasourceModel ds = mapper.convertValue(dsInfoUnknown.get(TAG_DATASOURCE), DatasourceModel.class);
        // Only the id of the embedded datasource is used; the stored datasource is fetched by it,
        // so other fields sent in the payload have no effect.
        datasourceModel = dsController.getDatasource(ds.getId());

    } else if (dsInfoUnknown.containsKey(TAG_GADGET)) {
      // The gadget entry must be an object with a string token; the token is turned into token
      // content, then into the gadget, and the gadget's datasource id fetches the stored
      // datasource.
      String token = (String) mapper.convertValue(dsInfoUnknown.get(TAG_GADGET), HashMap.class).get("token");
      TokenContentModel tokenContent = tokenGenerator.getTokenContent(token);
      GadgetModel gadget = gadgetModelsFactory.getGadgetByToken(tokenContent);

      datasourceModel = dsController.getDatasource(gadget.getConfig().getDatasource().getId());

    } else {
      // With no recognised key the result stays null; getConnectorFromEncryptedDs then hands null
      // to the factory, and its IllegalArgumentException surfaces as BadDatasourceException.
      log.error("Datasource definition not supported: " + rawInfo);
    }

    // A null result skips the check and is returned as is.
    if (datasourceModel != null) {
      //Never use a datasource that you haven't access to
      dsPermissionsController.isLoggedInUserAllowedToUse(datasourceModel);
    }

    return datasourceModel;
  }

}
