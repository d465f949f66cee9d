// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.xhtml.api;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

public interface XhtmlContent {

    String convertStorageToView(String storage, ConversionContext conversionContext);
}
