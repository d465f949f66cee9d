/*
 * Shared setup for the big-picture gadget requesters: init resolves the datasource's connector and
 * builds the controller that subclasses use, and the check helpers turn error HTTP responses into
 * BadRequestToSourceException. init must run before a subclass reads bigPictureController or
 * bipPictureConnector, since both stay null until then.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.bigpicture;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;
import com.cyrovik.dashboardhub.controllers.bigpicture.BigPictureController;
import com.cyrovik.dashboardhub.controllers.bigpicture.BigPictureControllerFactory;
import com.cyrovik.dashboardhub.exceptions.BadRequestToSourceException;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Map;

import javax.inject.Inject;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.http.ResponseEntity;

@Slf4j
public abstract class BigPictureBaseGadgetRequester implements GadgetRequester {
    /**
     * Each requester instance has its own mapper, used only by checkStatusAndParse.
     */
    protected DHObjectMapper mapper = new DHObjectMapperImpl();

    @Inject private ConnectorsProvider provider;
    @Inject private BeanFactory beanFactory;
    @Inject private BigPictureControllerFactory bigPictureControllerFactory;
    protected BigPictureConnector bipPictureConnector;
    protected BigPictureController bigPictureController;
    protected Map context;

    @Override
    public void init(DatasourceModel datasource, Map context) {
        bipPictureConnector = (BigPictureConnector) provider.getConnector(datasource);
        // A datasource for which the provider returns no connector is rejected here, before any
        // controller is built.
        if (bipPictureConnector == null) {
            throw new IllegalArgumentException("Datasource is not valid for gadget requester: " + this.getClass().getName());
        }
        bigPictureController = bigPictureControllerFactory.create(bipPictureConnector);
        this.context = context;
    }

    protected void checkStatus(ResponseEntity<?> response) throws BadRequestToSourceException {
        // Any status of 400 or above throws, so 404 and 500 throw while 200 or a 302 redirect
        // pass.
        if(response.getStatusCode().value() >= 400) throw new BadRequestToSourceException(response);
    }

    protected <T> T checkStatusAndParse(ResponseEntity<String> response, Class<T> clazz) throws Exception {
        // The status is checked first, so an error body is never parsed as clazz.
        checkStatus(response);
        return mapper.readValue(response.getBody(), clazz);
    }
}
