/*
 * Fetches an image for a datasource route by resolving the datasource's connector, reading the
 * whole response body into memory and returning it only when the detected MIME type is an image
 * type. Datasources whose connector is not an ImageProvider are logged and rejected with
 * UnsupportedOperationException.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.connectors.ConnectorsFactory;
import com.cyrovik.dashboardhub.connectors.interfaces.DHConnector;
import com.cyrovik.dashboardhub.connectors.interfaces.ImageProvider;
import com.cyrovik.dashboardhub.exceptions.ImageTypeException;
import com.cyrovik.dashboardhub.store.DHDatasourcesRepository;
import com.cyrovik.dashboardhub.utils.images.ImageUtil;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.ImageMimeTypeModel;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class ImageController {

	private static final Logger log = LoggerFactory.getLogger(ImageController.class);

	@Autowired
	private DHDatasourcesRepository dsRepo;

	@Autowired
	private ConnectorsFactory connectorsFactory;

	public ImageMimeTypeModel getImageByteArray(String datasourceId, String route) throws Exception {
		DatasourceModel ds = dsRepo.getDatasource(datasourceId);
		DHConnector dhConnector = connectorsFactory.getConnector(ds);
		if (dhConnector instanceof ImageProvider) {
			ResponseEntity<InputStream> imageInputStream = ((ImageProvider) dhConnector).getImage(route);
			
			byte[] inputStream;
			// The try-with-resources block closes the body stream once it has been fully copied
			// into the byte array, so the stream is released before MIME detection runs.
			try (InputStream body = imageInputStream.getBody()) {
				inputStream = IOUtils.toByteArray(body);
			}
			String mimeType = ImageUtil.getImageMimeType(inputStream);
			// A null or non-image result is rejected. For example, "image/png" is returned with
			// the bytes, while "application/pdf" raises ImageTypeException.
			if (mimeType != null && mimeType.startsWith("image/")) {
				return new ImageMimeTypeModel(mimeType, inputStream);
			} else {
				throw new ImageTypeException("File type not allowed");
			}
		} else {
			log.error("Get image not implemented for " + ds.getProduct());
			throw new UnsupportedOperationException("Get image not implemented for " + ds.getProduct());
		}
	}
}
