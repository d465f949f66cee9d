/*
 * Serves the datasource REST operations (fetching one datasource, creating, updating, deleting and
 * listing them), each returning a JAX-RS Response. Create and update take a frontend-encrypted
 * payload, decrypt it with Crypto, parse it with DHObjectMapper into a DatasourceModel and then
 * hand it to DatasourcesControllerV2. The static helpers clear tokens from every model before it
 * is sent. List and update results also have their restrictions object replaced by a single
 * restrictionType string. DhUserException becomes its own error response, while other failures
 * become a 500 or a parse-error response depending on the method.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.datasources;

import com.cyrovik.dashboardhub.controllers.DatasourceSettingsController;
import com.cyrovik.dashboardhub.controllers.DatasourcesControllerV2;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.exceptions.BadDatasourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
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
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DatasourceEndpointSrv {
    private static final Logger log = LoggerFactory.getLogger(DatasourceEndpointSrv.class);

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
    private DatasourceSettingsController datasourceSettingsController;
    @Inject
    private DHObjectMapper mapper;

    /**
     * Clears the token on a model before it is returned; a null model is ignored, so callers can
     * pass lookup results straight in.
     */
    private static void removeToken(DatasourceModel ds) {
        if (ds != null) {
            ds.setToken(null);
        }
    }

    /**
     * Collapses the restrictions object into restrictionType. It uses the restrictions' own type
     * when present, else "someUseSomeEdit" when the private flag is TRUE, else "anyUseSomeEdit",
     * including when private is null. For example, a model with no restrictions and private=false
     * ends with restrictionType "anyUseSomeEdit" and restrictions null.
     */
    private static void removeRestriction(DatasourceModel ds) {
        if (ds != null) {
            ds.setRestrictionType(ds.getRestrictions() != null ? ds.getRestrictions().getType() : (ds.getPrivate() != null && ds.getPrivate()) ? "someUseSomeEdit" : "anyUseSomeEdit");
            ds.setRestrictions(null);
        }
    }

    /**
     * Changes each element of the list in place; a null list throws NullPointerException on
     * stream().
     */
    private static void removeTokens(List<DatasourceModel> dsList) {
        dsList.stream().forEach(DatasourceEndpointSrv::removeToken);
    }

    private static void removeRestrictions(List<DatasourceModel> dsList) {
        dsList.stream().forEach(DatasourceEndpointSrv::removeRestriction);
    }

    /**
     * Looks up one datasource with its extra info and answers 404 when the lookup is null, else
     * 200 with the token cleared. removeToken runs before the null check because it tolerates
     * null.
     */
    public Response getDatasourceWithExtraInfo(String id) {
        try {
            DatasourceModel ds = this.dsController.getDatasourceWithExtraInfo(id);
            removeToken(ds);
            return ds == null ? Response.status(404).build() : ResponseBuilder.ok(ds).build();
        } catch (DhUserException dhe) {
            return ResponseBuilder.createErrorResponseFrom(dhe);
        } catch (Exception e) {
            log.error("Problems getting a datasource: " + id);
            return Response.status(500).build();
        }
    }

    /**
     * Creates a datasource for the logged-in user after checking that user's create permission. It
     * answers with the user's whole datasource list rather than the created model.
     */
    public Response create(CreateDatasourceMessage message) {
        String encryptedData = message.getEncrypted();
        try {
            AppUser user = dhUserService.getLoggedInUser();
            // Permission is checked before decryption, so a user without it gets 403 without the
            // payload being parsed.
            if (!datasourceSettingsController.canUserCreateDatasources(user.getKey())) {
                throw new DhUserException(403, "NOT_ALLOWED_DATASOURCE_CREATION", "The current user cannot create datasources");
            }
            String data = this.crypto.decryptFrontend(encryptedData);
            DatasourceModel model = this.mapper.readValue(data, DatasourceModel.class);
            // Only missing id, creation date and creator are filled in (the creator from the
            // current user's key); values sent by the client are kept.
            if (model.getId() == null) {
                model.setId(UUID.randomUUID().toString());
            }

            if (model.getCreated() == null) {
                model.setCreated(new Date());
            }

            if (model.getCreator() == null) {
                model.setCreator(user.getKey());
            }

            // Default restrictions are set before setPrivateBasedOnRestrictionType runs, so that
            // call has restrictions to derive the private flag from.
            if (model.getRestrictions() == null) {
                model.setRestrictions(DatasourcesUtil.createDefaultDatasourceRestrictions());
            }

            DatasourcesUtil.setPrivateBasedOnRestrictionType(model);

            // Product defaults to the type, except for the types "token" and "dashboard". A null
            // type throws NullPointerException here, which ends in the generic handler's
            // parse-error response.
            if (model.getProduct() == null && !model.getType().equals("token") && !model.getType().equals("dashboard")) {
                model.setProduct(model.getType());
            }

            // A request flagged first, with no options, while no default datasource exists yet,
            // sets up the built-in default instead. For example, first=true, options=null and no
            // existing default gives isDefault true, and the submitted model is never passed to
            // addDatasource.
            boolean isDefault = Boolean.TRUE.equals(model.getFirst()) && model.getOptions() == null && this.defaultConfiguration.getDefaultDatasource() == null;
            DatasourceModel created = null;
            if (isDefault) {
                defaultConfiguration.ensureDefaultDatasource();
                created = defaultConfiguration.getDefaultDatasource();
            } else {
                created = dsController.addDatasource(model);
            }
            // A null result from either path yields 400; otherwise the caller's list is returned
            // with tokens and restrictions stripped.
            if (created != null) {
                List<DatasourceModel> datasources = dsController.getDatasources(user.getKey());
                removeTokens(datasources);
                removeRestrictions(datasources);
                ResponseValue resValue = new ResponseValue(datasources);
                return ResponseBuilder.ok(resValue).build();
            } else {
                log.warn("A datasource wasn't added -> " + model.getName());
                return Response.status(400).build();
            }
        } catch (DhUserException dhe) {
            return ResponseBuilder.createErrorResponseFrom(dhe);
        } catch (Exception e) {
            log.error("Problems adding a datasource", e);
            // Any other failure, including decryption or JSON errors, is answered through
            // createParseErrorResponse.
            return ResponseBuilder.createParseErrorResponse(e);
        }
    }

    /**
     * Updates the datasource named by dsId using the decrypted payload, then returns the stored
     * version reread by id.
     */
    public Response update(String dsId, CreateDatasourceMessage message) {
        String encryptedData = message.getEncrypted();
        try {
            String data = this.crypto.decryptFrontend(encryptedData);
            DatasourceModel model = this.mapper.readValue(data, DatasourceModel.class);
            // The dsId argument overwrites any id in the payload, so a null or whitespace-only
            // dsId such as "  " fails the next check.
            model.setId(dsId);
            if (model.getId() == null || model.getId().trim().isEmpty()) {
                throw new BadDatasourceException(String.format("The datasource id cannot be null: '%s'", model.getId()));
            }

            // Unlike create, no default restrictions are filled in here, so the private flag is
            // derived from whatever the payload carried.
            DatasourcesUtil.setPrivateBasedOnRestrictionType(model);

            // On success the datasource is fetched again by id rather than taken from the update
            // result, and its token and restrictions are removed before sending.
            DatasourceModel updated = this.dsController.updateDatasource(model);
            if (updated != null) {
                DatasourceModel datasource = this.dsController.getDatasource(model.getId());
                removeToken(datasource);
                removeRestriction(datasource);
                return ResponseBuilder.ok(datasource).build();
            }
            log.warn("A datasource wasn't updated -> " + model.getName());
            return Response.status(400).build();
        } catch (BadDatasourceException bde) {
            // A blank id is logged and reported through createParseErrorResponse.
            log.error("Problems updating a datasource", bde);
            return ResponseBuilder.createParseErrorResponse(bde);
        } catch (DhUserException dhe) {
            return ResponseBuilder.createErrorResponseFrom(dhe);
        } catch (Exception e) {
            log.error("Problems updating a datasource", e);
            return ResponseBuilder.createParseErrorResponse(e);
        }
    }

    /**
     * Removes a datasource and answers 204 with the remaining datasources of its creator, taken
     * from the removed model. An unknown id becomes a 404 DATASOURCE_NOT_FOUND error.
     */
    public Response delete(String id) {
        try {
            DatasourceModel ds = this.dsController.removeDatasource(id);
            if (ds == null) {
                throw new DhUserException(404, "DATASOURCE_NOT_FOUND", "");
            }
            List<DatasourceModel> datasources = this.dsController.getDatasources(ds.getCreator());
            removeTokens(datasources);
            removeRestrictions(datasources);
            ResponseValue resValue = new ResponseValue(datasources);
            return ResponseBuilder.create(204, resValue).build();
        } catch (DhUserException dhe) {
            return ResponseBuilder.createErrorResponseFrom(dhe);
        } catch (Exception e) {
            log.error("Problems deleting a datasource: " + id, e);
            return Response.status(500).build();
        }
    }

    /**
     * Lists the logged-in user's datasources.
     */
    public Response getDatasources(String wallBoardBehave) {
        try {
            String userKey = null;
            TokenContentModel tokenContent = null;
            // Any wallBoardBehave value other than null or "undefined" returns at once with an
            // empty "datasources" response whose value holds no list, without looking up the user.
            if (wallBoardBehave == null || "undefined".equals(wallBoardBehave)) {
                AppUser user = dhUserService.getLoggedInUser();
                if (user != null) {
                    userKey = user.getKey();
                }
            } else {
                return ResponseBuilder.ok(new DatasourcesResponse("datasources", new ResponseValue())).build();
            }
            // When no user is logged in, the answer is 404 rather than an empty list.
            if (userKey == null) {
                return Response.status(404).build();
            }
            List<DatasourceModel> datasources = this.dsController.getDatasources(userKey);
            // If none of the user's datasources is flagged first, the default is ensured and the
            // list is fetched again, so the reread list reflects it.
            if (!datasources.stream().anyMatch(ds -> Boolean.TRUE.equals(ds.getFirst()))) {
                this.defaultConfiguration.ensureDefaultDatasource();
                datasources = this.dsController.getDatasources(userKey);
            }
            removeTokens(datasources);
            removeRestrictions(datasources);
            ResponseValue value = new ResponseValue(datasources);
            return ResponseBuilder.ok(new DatasourcesResponse("datasources", value)).build();
        } catch (DhUserException dhe) {
            return ResponseBuilder.createErrorResponseFrom(dhe);
        } catch (Exception e) {
            log.error("Problems getting datasources", e);
            return Response.status(500).build();
        }
    }

}
