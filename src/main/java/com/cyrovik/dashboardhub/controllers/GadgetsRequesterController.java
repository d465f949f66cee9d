package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequester;
import com.cyrovik.dashboardhub.gadgetsRequesters.GadgetRequesterException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.stereotype.Service;

/**
 * Manages the widget data retrieval
 */
@Service
public class GadgetsRequesterController implements BeanFactoryAware {

    private static final Logger log = LoggerFactory.getLogger(GadgetsRequesterController.class);

    @Inject
    private GadgetModelsFactory gadgetModelsFactory;
    private BeanFactory beanFactory;

    /**
     * A spring hook to get a reference to our generic beanFactory
     *
     * @param beanFactory the bean factory
     * @throws BeansException if the injection fails.
     */
    @Override
    public void setBeanFactory(final BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    /**
     * Obtiene el adaptador de la geoca
     *
     * @param gadget la geoca
     * @return {GadgetRequester} el adaptador de la geoca
     */
    public GadgetRequester getGadgetRequester(GadgetModel gadget) throws GadgetRequesterException {
        final String widget = gadget.getWidget();
        try {
            final GadgetRequester requester = beanFactory.getBean(widget, GadgetRequester.class);
            return requester;
        } catch (NoSuchBeanDefinitionException e) {
            log.error("Gadget Requester not found -> '" + widget + "'");
            throw new GadgetRequesterException("INVALID_GADGET", HttpServletResponse.SC_CONFLICT, e);
        }
    }

    /**
     * Obtiene la información de la geoca.
     *
     * @param gadget             {GadgetModel} la geoca que se quiere consultar.
     * @param datasource         {DatasourceModel} la fuente de datos.
     * @return {object} los datos de la geoca.
     */
    public Object getDataFor(final GadgetModel gadget, final DatasourceModel datasource, final List<String> allDatasources, final Map context) throws GadgetRequesterException {
        GadgetRequester requester = getGadgetRequester(gadget);
        requester.init(datasource, context);
        return requester.getData(gadget, allDatasources);
    }

    public GadgetModel findGadgetWithDatasource(GadgetRequestModel gadgetRequest) throws GadgetRequesterException {
        return gadgetModelsFactory.getGadgetByRequester(gadgetRequest);
    }
}
