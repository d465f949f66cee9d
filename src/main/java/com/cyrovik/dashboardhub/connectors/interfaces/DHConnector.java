package com.cyrovik.dashboardhub.connectors.interfaces;

/**
 * Base contract every connector here extends. ImageProvider and the factory interfaces do not
 * extend it.
 */
public interface DHConnector {

	/**
	 * @desc    Defines the behaviour to return a valid built url to navigate to given datasource instance
	 */
	String getURL();


	/**
	 * @desc    Returns If this is a valid connector to the datasource
	 * @return It is redefined in the subclasses to return if the server is valid as datasource.
	 **/
	boolean isValid();

}
