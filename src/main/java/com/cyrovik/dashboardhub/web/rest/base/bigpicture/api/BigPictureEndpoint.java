/*
 * Serves BigPicture metadata and field values for a datasource identified by an encrypted header.
 * Each handler builds a new BigPictureControllerImpl around a connector from ConnectorsProvider,
 * calls one controller method and wraps the result in a 200 with ResponseBuilder. The two value
 * handlers first parse a JSON body of box ids and field ids. Any exception, whether from the
 * connector lookup, the cast, parsing or the controller, goes to ResponseBuilder.handleApiResponse
 * together with a message naming the failed lookup.
 */
package com.cyrovik.dashboardhub.web.rest.base.bigpicture.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;
import com.cyrovik.dashboardhub.controllers.bigpicture.BigPictureController;
import com.cyrovik.dashboardhub.controllers.bigpicture.BigPictureControllerImpl;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.Box;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.BoxIdsFieldIdsRequest;
import com.cyrovik.dashboardhub.controllers.bigpicture.models.TaskBoxFieldValues;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

public class BigPictureEndpoint {

  @Inject
  private ConnectorsProvider connProvider;

  @Inject
  private DHObjectMapper mapper;

  /**
   * A new controller and connector lookup are made on every call, and nothing is cached between
   * requests. The cast throws when the decrypted datasource is not a BigPicture one, and each
   * caller's catch handles that.
   */
  BigPictureController getController(String datasourceinfo) {
    BigPictureConnector bigPicture = (BigPictureConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);
    return new BigPictureControllerImpl(bigPicture);
  }
        
  public Response getBoxFields(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      List<Map> boxFields = bigPictureController.getBoxFields();
      // The status is fixed at 200, so an empty list still succeeds.
      return ResponseBuilder.create(200, boxFields).build();
    } catch(Exception e) {
      // The exception and a message naming this lookup go to handleApiResponse, which builds the
      // error response.
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture box fields");
    }
  }        

  public Response getBoxTypes(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      List<Map> boxTypes = bigPictureController.getBoxTypes();
      return ResponseBuilder.create(200, boxTypes).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture box types");
    }
  }        

  public Response getBoxStatuses(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      List<Map> boxStatuses = bigPictureController.getBoxStatuses();
      return ResponseBuilder.create(200, boxStatuses).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture statuses");
    }
  }        

  public Response getBoxesTree(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      // Unlike the list lookups, the tree comes back as a single root Box.
      Box boxesTree = bigPictureController.getBoxesTree();
      return ResponseBuilder.create(200, boxesTree).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture boxes tree");
    }
  }

  public Response getBoxFieldValues(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
    String requestBody
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      // The raw body is parsed into BoxIdsFieldIdsRequest. Malformed JSON throws here and is
      // answered through handleApiResponse, like a controller failure.
      BoxIdsFieldIdsRequest request = mapper.readValue(requestBody, BoxIdsFieldIdsRequest.class);
      // The parsed id lists go to the controller exactly as read, without a null or empty check
      // here. The result is a nested map of maps.
      Map<String, Map<String, Map>> boxFieldValues = bigPictureController.getBoxFieldValues(
        request.getBoxIds(),
        request.getFieldIds()
      );
      return ResponseBuilder.create(200, boxFieldValues).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture boxes field values");
    }
  }

  
  public Response getColors(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      List<Map> colors = bigPictureController.getColors();
      return ResponseBuilder.create(200, colors).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture colors");
    }
  }
  
  public Response getTaskFields(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      List<Map> taskFields = bigPictureController.getTaskFields();
      return ResponseBuilder.create(200, taskFields).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture task fields");
    }
  }        

  public Response getTaskFieldsValues(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
    String requestBody
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      // Takes the same body shape as getBoxFieldValues, but the controller returns a list of
      // TaskBoxFieldValues instead of a nested map.
      BoxIdsFieldIdsRequest request = mapper.readValue(requestBody, BoxIdsFieldIdsRequest.class);
      List<TaskBoxFieldValues> taskFieldValues = bigPictureController.getTaskFieldsValues(
        request.getBoxIds(),
        request.getFieldIds()
      );
      return ResponseBuilder.create(200, taskFieldValues).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture tasks field values");
    }
  }        

  public Response getBoxObjectives(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo,
    @NotNull @PathParam("id") String boxId
  ) {
    // Returns 404 without reading either parameter or building a controller.
    return Response.status(404).build();
  }


  public Response getWorkingScheme(
    @NotNull @HeaderParam("datasourceinfo") String datasourceinfo
  ) {
    try {
      BigPictureController bigPictureController = getController(datasourceinfo);
      // The working scheme is returned as a single untyped Map.
      Map workingScheme = bigPictureController.getWorkingScheme();
      return ResponseBuilder.create(200, workingScheme).build();
    } catch(Exception e) {
      return ResponseBuilder.handleApiResponse(e, "Problems getting bigPicture working scheme");
    }
  }
}
