/*
 * Renders one gadget macro into an inline frame template, first repairing the gadget reference
 * when the macro was copied from another page. execute finds the page being rendered and lets
 * CopyPageFixer clone the gadget into that page. When a gadget comes back, its container and
 * gadget ids are written into the parameter map. The ids, height and width then go into a Velocity
 * context, and TEMPLATE_PATH is rendered. The editor placeholder is delegated to
 * ImagePlaceHolderProvider.
 */
package com.cyrovik.dashboardhub.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.storage.macro.MacroId;
import com.atlassian.confluence.macro.EditorImagePlaceholder;
import com.atlassian.confluence.macro.ImagePlaceholder;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.actions.PageAware;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.cyrovik.dashboardhub.confluence.CopyPageFixer;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

public class GadgetsMacro implements Macro, EditorImagePlaceholder {

    private static final String TEMPLATE_PATH = "/templates/dashboard-hub-gadget-macro-frame.vm";

    public static final String P_NAME_GADGET_ID = "gadgetId";

    public static final String P_NAME_CONTAINER_ID = "containerId";

    public static final String P_NAME_HEIGHT = "height";

    public static final String P_NAME_WIDTH = "width";

    private static final String DEFAULT_HEIGHT = "350";
    private static final String DEFAULT_WIDTH = "100%";

    @Inject
    @ComponentImport
    private TemplateRenderer templateRenderer;

    @Inject
    private ImagePlaceHolderProvider imageProvider;
    @Inject
    private CopyPageFixer copyPageFixer;

    /**
     * Returns the width stored in the macro definition, or DEFAULT_WIDTH when the definition has
     * no width parameter; it is only the fallback for when the execute parameters lack a width.
     */
    private String getIframeWidth(MacroDefinition macroDefinition) {
        String result = DEFAULT_WIDTH;
        if (macroDefinition.getParameters().containsKey(P_NAME_WIDTH)) {
            result = macroDefinition.getParameter(P_NAME_WIDTH);
        }
        return result;
    }

    @Override
    public String execute(Map<String, String> params, String body, ConversionContext conversionContext)
            throws MacroExecutionException {

        Map<String, Object> context = MacroUtils.defaultVelocityContext();
        MacroDefinition macroDefinition = (MacroDefinition)conversionContext.getProperty("macroDefinition");
        // The page being rendered is read from the "action" entry of the default Velocity context.
        // Outside a page-aware action (a REST render, an export, indexing) the ids stay unchanged.
        Object action = context.get("action");
        AbstractPage page = action instanceof PageAware ? ((PageAware) action).getPage() : null;

        // containerId names the page that owns the gadget. For example, page 200 rendering
        // containerId 100 with gadgetId 7 is handed to the fixer, which may return a gadget cloned
        // into page 200.
        String originalPageId = params.get(P_NAME_CONTAINER_ID);
        String originalItemId = params.get(P_NAME_GADGET_ID);
        DashboardGadgetModel fixedGadget = page == null ? null
                : copyPageFixer.fixCopiedMacro(Long.toString(page.getId()), originalPageId, originalItemId);
        // The fixed ids are written back before the context is filled, so the template values and
        // macroParams both carry them; a null result leaves the stored ids as they are.
        if (fixedGadget != null) {
            params.put(P_NAME_CONTAINER_ID, fixedGadget.getContainerId());
            params.put(P_NAME_GADGET_ID, fixedGadget.getItemId());
        }
        context.put(P_NAME_GADGET_ID,    params.get(P_NAME_GADGET_ID));
        context.put(P_NAME_CONTAINER_ID, params.get(P_NAME_CONTAINER_ID));
        context.put(P_NAME_HEIGHT,       params.getOrDefault(P_NAME_HEIGHT, DEFAULT_HEIGHT));
        // getIframeWidth runs even when params has a width, because getOrDefault receives the
        // fallback as an already evaluated argument.
        context.put(P_NAME_WIDTH,        params.getOrDefault(P_NAME_WIDTH, getIframeWidth(macroDefinition)));

        Optional<MacroId> opt = macroDefinition.getMacroIdentifier();
        MacroId macroId = opt.isPresent() ? opt.get() : null;

        // An absent macro identifier becomes an empty string.
        context.put("macroId", (macroId != null ? macroId.getId() : ""));

        context.put("macroParams", params);

        try {
            StringWriter writer = new StringWriter();
            this.templateRenderer.render(TEMPLATE_PATH, context, writer);
            return writer.toString();
        } catch (IOException e) {
            // A template I/O failure gives a fixed error fragment instead of an exception.
            return "<div>ERROR</div>";
        }

    }

    @Override
    public BodyType getBodyType() {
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
