/*
 * Builds the editor placeholder for the dashboard and gadget macros: a single fixed SVG under the
 * site base URL, sized from the macro's width and height parameters. Sizes fall back to
 * IMAGE_WIDTH and IMAGE_HEIGHT, and percentage values are scaled against those defaults.
 */
package com.cyrovik.dashboardhub.confluence.macro;

import com.atlassian.confluence.content.render.image.ImageDimensions;
import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.DefaultImagePlaceholder;
import com.atlassian.confluence.macro.ImagePlaceholder;
import com.atlassian.confluence.setup.settings.SettingsManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ConfluenceImport;

import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class ImagePlaceholderProviderV1 implements ImagePlaceHolderProvider {

    static final int IMAGE_WIDTH = 1056;
    static final int IMAGE_HEIGHT = 562;

    private static final String IMAGES_FOLDER_PATH = "/download/resources/com.cyrovik.dashboards.confluence:dh-react-app/app/app/assets/images/dashboards";
    private static final String IMAGE_NAME = "empty-white.svg";

    @Inject @ConfluenceImport
    private SettingsManager settingsManager;

    @Override
    public ImagePlaceholder getImagePlaceholder(Map<String, String> parameters,
                                                ConversionContext conversionContext) {
        // Only the "width" and "height" keys are read; DashboardsMacro uses the same key strings,
        // so both macros size their placeholders the same way.
        int actualWidth = getIntegerValue(parameters.get(GadgetsMacro.P_NAME_WIDTH), IMAGE_WIDTH);
        int actualHeight = getIntegerValue(parameters.get(GadgetsMacro.P_NAME_HEIGHT), IMAGE_HEIGHT);
        // The URL is built as base URL, then resource folder (which starts with "/"), then "/" and file name.
        String imagePath = String.format("%s%s/%s", settingsManager.getGlobalSettings().getBaseUrl(), IMAGES_FOLDER_PATH, IMAGE_NAME);
        ImageDimensions dimensions = new ImageDimensions(actualWidth, actualHeight);
        return new DefaultImagePlaceholder(imagePath, false, dimensions);
    }

    /**
     * Turns a size parameter into pixels. Null gives the default, "50%" for width gives 1056 * 50
     * / 100 = 528, "300.7" is truncated to 300, and unparsable text such as "auto" gives the
     * default.
     */
    private int getIntegerValue(String value, int defaultValue) {
        try {
            int result, percent;
            if (value == null) {
                // no value - return default value
                result = defaultValue;
            } else if (value.trim().endsWith("%")) {
                // percent value
                percent = Integer.parseInt(value.replaceAll("%", ""));
                // Multiplying before dividing keeps integer precision: 33% of 562 is 18546 / 100 =
                // 185.
                result = defaultValue * percent / 100;
            } else {
                result = (int)Double.parseDouble(value);
            }
            return result;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
