/*
 * Contract for building a macro's editor placeholder image from its parameters and conversion
 * context; both macros delegate to it.
 */
package com.cyrovik.dashboardhub.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.ImagePlaceholder;

import java.util.Map;

public interface ImagePlaceHolderProvider {

    ImagePlaceholder getImagePlaceholder(Map<String, String> parameters, ConversionContext conversionContext);

}
