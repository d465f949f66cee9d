/*
 * Spring component that implements the factory by creating a new BigPictureControllerImpl for each
 * call, wrapping the given connector without caching.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture;

import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;

import org.springframework.stereotype.Component;

@Component
public class DefaultBigPictureControllerFactory implements BigPictureControllerFactory {

	@Override
	public BigPictureController create(final BigPictureConnector bigPictureConnector) {
		return new BigPictureControllerImpl(bigPictureConnector);
	}

}
