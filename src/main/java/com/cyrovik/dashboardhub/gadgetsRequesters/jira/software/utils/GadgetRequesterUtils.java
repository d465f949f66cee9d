/*
 * Turns a gadget's other config into a typed config object through one shared object mapper.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import com.cyrovik.dashboardhub.exceptions.GadgetBadConfigException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

public abstract class GadgetRequesterUtils {

    private static DHObjectMapper mMapper;


    /**
     * Creates the mapper on first use and reuses it afterwards.
     */
    private static DHObjectMapper getObjectMapper() {
        if (mMapper == null) {
            mMapper = new DHObjectMapperImpl();
        }
        return mMapper;
    }

    /**
     * Any failure, including a missing config on the gadget, is rethrown as
     * GadgetBadConfigException with the cause attached.
     */
    public static final <T> T getConfig(GadgetModel gadget, Class<T> clazz) {
        try {
            return getObjectMapper().convertValue(gadget.getConfig().getOtherConfig(), clazz);
        } catch (Exception e) {
            throw new GadgetBadConfigException("Problems parsing a configuration", e);
        }
    }
}
