/*
 * Serves REST calls that read, create, delete and list datasources through
 * DatasourcesControllerV2. Each datasource sent back has its token cleared in place by removeToken
 * or removeTokens. Creation expects datasource JSON encrypted by the frontend: it decrypts it with
 * Crypto, fills missing fields, then either ensures the default datasource or adds the model, and
 * answers with the refreshed list for the logged-in user. Listing private datasources also creates
 * the default datasource when no entry is marked first, and each handler turns any exception into
 * a bare 500.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources;

import com.cyrovik.dashboardhub.controllers.DatasourcesControllerV2;
import com.cyrovik.dashboardhub.services.DHDefaultConfigGenerator;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/")
public class DatasourceEndpoint {
    private static final Logger log = LoggerFactory.getLogger(DatasourceEndpoint.class);

    @Inject
    private DHUserService dhUserService;

    @Inject
    private Crypto crypto;

    @Inject
    private TokenGenerator tokenGenerator;

    @Inject
    private DatasourcesControllerV2 dsController;

    @Inject
    private DHDefaultConfigGenerator defaultConfiguration;

    @Inject
    private DHObjectMapper mapper;

    /**
     * Accepts null so that a lookup that found nothing can pass through before the caller's own
     * null check.
     */
    private static void removeToken(DatasourceModel ds) {
        if (ds != null) {
          ds.setToken(null);
        }
    }

    /**
     * Clears tokens on each element in place, and dsList must not be null.
     */
    private static void removeTokens(List<DatasourceModel> dsList) {
        dsList.stream().forEach(DatasourceEndpoint::removeToken);
    }

    @GET
    @Path("/datasource/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDatasource(@NotNull @PathParam("id") String id,
                                  @DefaultValue("false") @QueryParam("private") Boolean isPrivate) {
        try {
            DatasourceModel ds = dsController.getDatasource(id);
            removeToken(ds);

            // A datasource is returned only when its private flag matches the one requested, and a
            // null flag counts as false; for example, a stored private=true datasource requested
            // with private=false gives 404, as does an unknown id.
            return (ds != null && Boolean.TRUE.equals(ds.getPrivate()) == isPrivate) ? ResponseBuilder.ok(ds).build() : Response.status(404).build();
        } catch(Exception e) {
            log.error("Problems getting a datasource: " + id);
            return Response.status(500).build();
        }
    }

    @POST
    @Path("/datasource")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response create(CreateDatasourceMessage message) {
        // A null message throws here, outside the try block, so it is not turned into the 500
        // below.
        String encryptedData = message.getEncrypted();

        try {
            String data = crypto.decryptFrontend(encryptedData);
            DatasourceModel model = mapper.readValue(data, DatasourceModel.class);
            AppUser user = dhUserService.getLoggedInUser();
            // Defaults are filled only where the decrypted JSON left a field null, so values sent
            // by the client are kept.
            if (model.getId() == null) {
                model.setId(UUID.randomUUID().toString());
            }
            if (model.getCreated() == null) {
                model.setCreated(new Date());
            }
            if (model.getCreator() == null) {
                // The logged-in user must be present here, because a null user throws and the
                // catch answers 500.
                model.setCreator(user.getKey());
            }
            if (model.getPrivate() == null) {
                model.setPrivate(false);
            }
            // When no product is given it falls back to the type unless the type is token or
            // dashboard; a null type throws and ends in 500.
            if (model.getProduct() == null && !model.getType().equals("token") && !model.getType().equals("dashboard")) {
                model.setProduct(model.getType());
            }

            boolean created = true;
            boolean isDefault = false;

            // The default path runs only when the model is flagged first, has no options and no
            // default datasource exists yet; it then creates the default instead of adding the
            // submitted model.
            if (Boolean.TRUE.equals(model.getFirst())) {
                if (model.getOptions() == null && defaultConfiguration.getDefaultDatasource() == null) {
                    isDefault = true;
                }
            }

            if(isDefault)
                defaultConfiguration.ensureDefaultDatasource();
            else {
                created = dsController.addDatasource(model, model.getPrivate());
            }



            if (created) {
                // The private list is reloaded when the default path ran or the model is private,
                // otherwise the public one; for example, a first datasource with no options
                // reloads the private list.
                List<DatasourceModel> datasources = dsController.getDatasources(user.getKey(), isDefault || model.getPrivate());

                removeTokens(datasources);

                ResponseValue resValue = new ResponseValue(datasources);

                return ResponseBuilder.ok(resValue).build();
            } else {
                log.warn("A datasource wasn't added -> " + model.getName());

                // The controller refused the model, so the client gets 400 with no body.
                return Response.status(400).build();
            }
        } catch(Exception e) {
            log.error("Problems adding a datasource", e);

            return Response.status(500).build();
        }
    }

    @DELETE
    @Path("/datasource/{id}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response delete(@NotNull @PathParam("id") String id,
                           @DefaultValue("false") @QueryParam("private") Boolean isPrivate) {
        try {
            // The removed datasource is returned, or null when nothing matched, which maps to 404.
            DatasourceModel ds = dsController.removeDatasource(id, isPrivate);

            if (ds == null) {
                return Response.status(404).build();
            } else {
                // The refreshed list belongs to the deleted datasource's creator, not to whoever
                // made the request.
                List<DatasourceModel> datasources = dsController.getDatasources(ds.getCreator(), isPrivate);

                removeTokens(datasources);

                ResponseValue resValue = new ResponseValue(datasources);

                return ResponseBuilder.create(204, resValue).build();
            }
        } catch(Exception e) {
            log.error("Problems deleting a datasource: " + id + "(private -> " + isPrivate + ")", e);

            return Response.status(500).build();
        }
    }

    @GET
    @Path("/datasources")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDatasources(@DefaultValue("false") @QueryParam("private") Boolean isPrivate,
                                   @HeaderParam("wallboardbehave") String wallBoardBehave) {
        try {

            String userKey = null;
            TokenContentModel tokenContent = null;

            // Any wallboardbehave header value other than the literal undefined returns an empty
            // list without consulting the user or the controller.
            if(wallBoardBehave != null && !"undefined".equals(wallBoardBehave)) {
                return ResponseBuilder.ok(new DatasourcesResponse("datasources", new ResponseValue())).build();
            }

            AppUser user = dhUserService.getLoggedInUser();
            if(user != null) {
                userKey = user.getKey();
            }

            // Callers with no user key may list only public datasources, and a private request
            // from them gets 404.
            if(userKey == null && isPrivate)
                return Response.status(404).build();

            List<DatasourceModel> datasources = dsController.getDatasources(userKey, isPrivate);


            // Private listings without a default datasource get one created
            if (isPrivate && !datasources.stream().anyMatch(d -> Boolean.TRUE.equals(d.getFirst()))) {
                defaultConfiguration.ensureDefaultDatasource();
                // The private list is read again so that the newly ensured default entry is
                // included.
                datasources = dsController.getDatasources(userKey, true);
            }

            removeTokens(datasources);

            ResponseValue value = new ResponseValue(datasources);

            // Unlike create and delete, which return a bare ResponseValue, the list is wrapped in
            // a DatasourcesResponse named datasources.
            return ResponseBuilder.ok(new DatasourcesResponse("datasources", value)).build();
        } catch(Exception e) {
            log.error("Problems getting datasources", e);

            return Response.status(500).build();
        }
    }
}
