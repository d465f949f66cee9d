// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.image.ImageDimensions;

public interface ImagePlaceholder {

    String getUrl();

    ImageDimensions getDimensions();

    boolean applyPlaceholderChrome();
}
