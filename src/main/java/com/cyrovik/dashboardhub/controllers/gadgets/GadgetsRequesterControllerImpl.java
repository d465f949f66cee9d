/*
 * Serves gadget data through GadgetRequester beans looked up by name in the Spring BeanFactory,
 * using the gadget's widget as the bean name. The factory arrives through BeanFactoryAware before
 * the service is used. To fetch data, a requester is initialised with the datasource and context
 * and then queried. Resolving a request to a gadget is delegated to GadgetModelsFactory.
 */
package com.cyrovik.dashboardhub.controllers.gadgets;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.stereotype.Service;

@Service
public class GadgetsRequesterControllerImpl implements BeanFactoryAware, GadgetsRequesterController {

    private static final Logger log = LoggerFactory.getLogger(GadgetsRequesterControllerImpl.class);

    @Inject
    private GadgetModelsFactory gadgetModelsFactory;

    /**
     * Set by Spring through setBeanFactory; it stays null until then.
     */
    private BeanFactory beanFactory;

    public GadgetsRequesterControllerImpl(){
    }

    @Override public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Override
    public GadgetRequester getGadgetRequester(GadgetModel gadget) throws GadgetRequesterException {
        String widget = gadget.getWidget();

        try {
            // The widget value must name a bean of type GadgetRequester. An unknown name becomes
            // INVALID_GADGET 409, while a bean of another type raises a different BeansException
            // that is not caught here.
            return this.beanFactory.getBean(widget, GadgetRequester.class);
        } catch (NoSuchBeanDefinitionException e) {
            log.error("Gadget Requester not found -> '" + widget + "'");
            throw new GadgetRequesterException("INVALID_GADGET", 409, e);
        }
    }

    @Override
    public Object getDataFor(GadgetModel gadget, DatasourceModel datasource, List<String> extraParams, Map context) throws GadgetRequesterException {
        GadgetRequester requester = this.getGadgetRequester(gadget);
        // init must run before getData so that the requester has its datasource and context when
        // it queries.
        requester.init(datasource,context);
        return requester.getData(gadget, extraParams);
    }

    @Override
    public GadgetModel findGadgetWithDatasource(GadgetRequestModel gadgetRequest) throws GadgetRequesterException {
        return this.gadgetModelsFactory.getGadgetByRequester(gadgetRequest);
    }

}
