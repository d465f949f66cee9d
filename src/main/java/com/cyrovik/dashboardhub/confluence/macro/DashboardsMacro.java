/*
 * Renders the dashboard macro as inline HTML by filling a Velocity context and merging it into a
 * frame template. execute copies the board id, height and width from the macro parameters, adds
 * the macro's identifier and the full parameter map, then renders TEMPLATE_PATH. The editor
 * placeholder image is delegated to the injected ImagePlaceHolderProvider.
 */
package com.cyrovik.dashboardhub.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.storage.macro.MacroId;
import com.atlassian.confluence.macro.EditorImagePlaceholder;
import com.atlassian.confluence.macro.ImagePlaceholder;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

public class DashboardsMacro implements Macro, EditorImagePlaceholder {

    private static final String TEMPLATE_PATH = "/templates/dashboard-hub-dash-macro-frame.vm";

    public static final String P_NAME_BOARD_ID = "boardId";

    public static final String P_NAME_HEIGHT = "height";

    public static final String P_NAME_WIDTH = "width";

    private static final String DEFAULT_HEIGHT = "350";
    private static final String DEFAULT_WIDTH = "100%";

    @Inject
    @ComponentImport
    private TemplateRenderer templateRenderer;

    @Inject
    private ImagePlaceHolderProvider imageProvider;

    @Override
    public String execute(Map<String, String> params, String body, ConversionContext conversionContext)
            throws MacroExecutionException {

        Map<String, Object> context = MacroUtils.defaultVelocityContext();

        // A missing boardId puts null into the context; no default is applied.
        context.put(P_NAME_BOARD_ID, params.get(P_NAME_BOARD_ID));
        // getOrDefault applies the default only when the key is absent, so an empty value that is
        // present reaches the template unchanged.
        context.put(P_NAME_HEIGHT,   params.getOrDefault(P_NAME_HEIGHT, DEFAULT_HEIGHT));
        context.put(P_NAME_WIDTH,    params.getOrDefault(P_NAME_WIDTH,    DEFAULT_WIDTH));

        // The definition is read from the conversion context's "macroDefinition" property and is
        // dereferenced directly, so that property must be set when rendering.
        MacroDefinition macroDefinition = (MacroDefinition)conversionContext.getProperty("macroDefinition");
        Optional<MacroId> opt = macroDefinition.getMacroIdentifier();
        MacroId macroId = opt.isPresent() ? opt.get() : null;

        // A macro without an identifier gives the template an empty string instead of null.
        context.put("macroId", (macroId != null ? macroId.getId() : ""));

        context.put("macroParams", params);

        try {
            StringWriter writer = new StringWriter();
            this.templateRenderer.render(TEMPLATE_PATH, context, writer);
            return writer.toString();
        } catch (IOException e) {
            // A template I/O failure yields this fixed fragment instead of throwing
            // MacroExecutionException.
            return "<div>ERROR</div>";
        }

    }

    @Override
    public BodyType getBodyType() {
        // The macro takes no body, so the body argument of execute is not read.
        return BodyType.NONE;
    }

    @Override
    public OutputType getOutputType() {
        return OutputType.INLINE;
    }

    @Override
    public ImagePlaceholder getImagePlaceholder(Map<String, String> map, ConversionContext conversionContext) {
        return imageProvider.getImagePlaceholder(map, conversionContext);
    }
}
