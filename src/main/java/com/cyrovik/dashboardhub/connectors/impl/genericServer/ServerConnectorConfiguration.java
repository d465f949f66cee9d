package com.cyrovik.dashboardhub.connectors.impl.genericServer;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class ServerConnectorConfiguration.
 */
public class ServerConnectorConfiguration {

	/** The url base for ap is. */
	private String urlBaseForAPIs;

	/** The props. */
	private Map<String, Object> props = new HashMap<>();

	/**
	 * Gets the url base for ap is.
	 *
	 * @return the url base for ap is
	 */
	public String getUrlBaseForAPIs() {
		return urlBaseForAPIs;
	}

	/**
	 * Sets the url base for ap is.
	 *
	 * @param urlBaseForAPIs
	 *            the new url base for ap is
	 */
	public void setUrlBaseForAPIs(String urlBaseForAPIs) {
		this.urlBaseForAPIs = urlBaseForAPIs;
	}

	/**
	 * Gets the property.
	 *
	 * @param <T>
	 *            the generic type
	 * @param propName
	 *            the prop name
	 * @param clazz
	 *            the clazz
	 * @return the property
	 */
	public <T> T getProperty(String propName, Class<T> clazz) {
		// clazz is not checked. A stored value of another type fails with ClassCastException where
		// the caller assigns it, and a missing name yields null.
		return (T) props.get(propName);
	}

	/**
	 * Sets the property.
	 *
	 * @param propName
	 *            the prop name
	 * @param value
	 *            the value
	 * @return the object
	 */
	public Object setProperty(String propName, Object value) {
		// Returns the previous value for the name, or null if none was set.
		return props.put(propName, value);
	}

}
