/*
 * Loads the default feature configuration once at startup from a JSON file on the classpath, then
 * hands back that same map on every request.
 */
package com.cyrovik.dashboardhub.config;

import com.cyrovik.dashboardhub.services.FeaturesManager;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FeaturesManagerV1 implements FeaturesManager {
    private static final Logger log = LoggerFactory.getLogger(FeaturesManagerV1.class);

    public static final String FEATURES_CONFIG_FILE = "/features-config.json";

    @Inject
    private DHObjectMapper mapper;

    private Map defaultConfig;

    @PostConstruct
    public void init() {
        try {
            // An IOException while reading is logged and replaced by an empty map, so later calls
            // still get a map.
            defaultConfig = mapper.readValue(getClass().getResourceAsStream(FEATURES_CONFIG_FILE), Map.class);
        } catch (IOException e) {
            log.error("Default features configuration could not be loaded", e);
            defaultConfig = new HashMap();
        }
    }

    @Override
    public Map getFeaturesMngConfig() {
        // Returns the stored instance itself, so any change a caller makes to the map is seen by
        // later callers.
        return defaultConfig;
    }
}
