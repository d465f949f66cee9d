/*
 * Listens to plugin lifecycle events on the Atlassian event publisher and turns those of this
 * plugin into analytics events. The plugin key is captured once, in the constructor. The listener
 * registers with the publisher after construction and unregisters before destruction. Only the
 * enabled, installed, disabling and uninstalling events produce an EventDetails, which goes to
 * AnalyticsService.addEvent.
 */
package com.cyrovik.dashboardhub.analytics;

import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.event.events.PluginDisabledEvent;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.event.events.PluginEnablingEvent;
import com.atlassian.plugin.event.events.PluginEvent;
import com.atlassian.plugin.event.events.PluginInstalledEvent;
import com.atlassian.plugin.event.events.PluginInstallingEvent;
import com.atlassian.plugin.event.events.PluginUninstalledEvent;
import com.atlassian.plugin.event.events.PluginUninstallingEvent;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.cyrovik.dashboardhub.services.DashboardHubPluginManager;
import com.cyrovik.dashboards.analytics.amplitude.AnalyticsService;
import com.cyrovik.dashboards.analytics.amplitude.EventDetails;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AppfireEventListener {
	private final static Logger log = LoggerFactory.getLogger(AppfireEventListener.class);
	
    //The event publisher
    @Inject @ComponentImport
    private EventPublisher eventPublisher;
    
    @Inject
    private AnalyticsService analyticsService;
    
    /**
     * Source of the plugin key used for filtering and of the version sent on install.
     */
    private DashboardHubPluginManager dashboardHubPluginManager;
    
    /**
     * Key of this plugin; events whose plugin key differs are ignored.
     */
    private String pluginKey;

    @Inject
    public AppfireEventListener(DashboardHubPluginManager dhPluginManager) {
    	this.dashboardHubPluginManager = dhPluginManager;
    	
    	this.pluginKey = dashboardHubPluginManager.getPluginKey();
    }

    //Register with the publisher when creating the listener
    @PostConstruct
    public void register() {
        // Without registration the publisher never calls onPluginEvent.
        eventPublisher.register(this);
    }

    //Unregister from the publisher during destruction
    @PreDestroy
    public void unregister() {
        // Stops the publisher from calling this bean after it is destroyed.
        eventPublisher.unregister(this);
    }

    /**
     * Called on plugin lifecycle events; only events of this plugin are tracked.
     * @param event
     */
    @EventListener
    public void onPluginEvent(PluginEvent event){
    	String eventPluginKey = event.getPlugin().getKey();
    	
    	log.info("Plugin enabled: {}", event.getPlugin().getKey());

    	// Events from other plugins stop here, after the log line above, so only this plugin's
    	// lifecycle is tracked.
    	if (eventPluginKey.equals(pluginKey) == false) {
    		return;
    	}
    	
    	log.info("Event received: " + event);
    	
    	// The enabling, installing, disabled and uninstalled branches match but record nothing.
    	if (event instanceof PluginEnablingEvent) {
    	} else if (event instanceof PluginEnabledEvent) {
    		// AppEnabled is sent with an empty data map.
    		EventDetails eventDetails = new EventDetails();
    		
			eventDetails.setEventName("AppEnabled");


			Map<String,Object> eventDataMap = new HashMap<String,Object>();
			
			eventDetails.setEventData(eventDataMap);
			
			analyticsService.addEvent(eventDetails);
    	} else if (event instanceof PluginInstallingEvent) {
    	} else if (event instanceof PluginInstalledEvent) {
    		EventDetails eventDetails = new EventDetails();
			eventDetails.setEventName("AppInstalled");
			
			Map<String,Object> eventDataMap = new HashMap<String,Object>();	
			// Only the install event carries data: the plugin version from
			// DashboardHubPluginManager under "app_version".
			eventDataMap.put("app_version", dashboardHubPluginManager.getPluginVersion());
			
			
			eventDetails.setEventData(eventDataMap);
			
			analyticsService.addEvent(eventDetails);
    	} else if (event instanceof PluginDisablingEvent) {
    		EventDetails eventDetails = new EventDetails();
			// The disable event is tracked on PluginDisablingEvent rather than
			// PluginDisabledEvent, and no event data is set.
			eventDetails.setEventName("AppDisabled");
			
			analyticsService.addEvent(eventDetails);
    	} else if (event instanceof PluginDisabledEvent) {
    	} else if (event instanceof PluginUninstallingEvent) {
    		EventDetails eventDetails = new EventDetails();
			// The uninstall event is tracked on PluginUninstallingEvent with no event data.
			eventDetails.setEventName("AppUninstalled");
			
			analyticsService.addEvent(eventDetails);
    	} else if (event instanceof PluginUninstalledEvent) {
    	}
    }
    
}
