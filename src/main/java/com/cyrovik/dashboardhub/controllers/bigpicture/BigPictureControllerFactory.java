/*
 * Builds a BigPictureController bound to a given BigPictureConnector, so callers decide which
 * connector backs it.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture;

import com.cyrovik.dashboardhub.connectors.interfaces.BigPictureConnector;

public interface BigPictureControllerFactory {

	public BigPictureController create(BigPictureConnector bigPictureConnector);

}
