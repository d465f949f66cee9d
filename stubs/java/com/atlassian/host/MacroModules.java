// Stand-in for the host's xhtml-macro module type and its XhtmlContent (storage format to view).
package com.atlassian.host;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.content.render.xhtml.storage.macro.MacroId;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.renderer.PageContext;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.confluence.xhtml.api.XhtmlContent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An &lt;xhtml-macro&gt; module is the macro of its name. A storage body converts to view with each
 * ac:structured-macro element replaced by the output of the enabled macro of its ac:name, run with the element's
 * ac:parameter values and a conversion context of the same page holding the element's MacroDefinition (under
 * "macroDefinition"); an unknown macro or a failing one gives an error block in its place, other markup stays.
 */
public class MacroModules implements XhtmlContent, HostPlugin.ModuleHandler {

    private static final Logger log = LoggerFactory.getLogger(MacroModules.class);

    private static final Pattern MACRO = Pattern.compile(
            "<ac:structured-macro\\b([^>]*?)(?:/>|>(.*?)</ac:structured-macro>)", Pattern.DOTALL);
    private static final Pattern NAME = Pattern.compile("\\bac:name=\"([^\"]*)\"");
    private static final Pattern ID = Pattern.compile("\\bac:macro-id=\"([^\"]*)\"");
    private static final Pattern PARAMETER = Pattern.compile(
            "<ac:parameter ac:name=\"([^\"]*)\">(.*?)</ac:parameter>", Pattern.DOTALL);

    private final Map<String, Macro> macros = new ConcurrentHashMap<>();
    private ModuleFactory moduleFactory;

    public void setModuleFactory(ModuleFactory moduleFactory) {
        this.moduleFactory = moduleFactory;
    }

    @Override
    public void enable(PluginDescriptor.Module module) throws Exception {
        macros.put(module.attribute("name"),
                (Macro) moduleFactory.createModule(moduleFactory.loadClass(module.getClassName())));
    }

    @Override
    public void disable(PluginDescriptor.Module module) {
        macros.remove(module.attribute("name"));
    }

    @Override
    public String convertStorageToView(String storage, ConversionContext conversionContext) {
        PageContext page = conversionContext instanceof DefaultConversionContext
                ? ((DefaultConversionContext) conversionContext).getPageContext() : null;
        Matcher element = MACRO.matcher(storage);
        StringBuilder view = new StringBuilder();
        while (element.find()) {
            element.appendReplacement(view, Matcher.quoteReplacement(execute(element.group(1),
                    element.group(2) == null ? "" : element.group(2), page)));
        }
        element.appendTail(view);
        return view.toString();
    }

    private String execute(String attributes, String content, PageContext page) {
        String name = first(NAME, attributes);
        Macro macro = name == null ? null : macros.get(name);
        if (macro == null) {
            return error("Unknown macro: " + name);
        }
        Map<String, String> params = new HashMap<>();
        Matcher parameter = PARAMETER.matcher(content);
        while (parameter.find()) {
            params.put(parameter.group(1), StringEscapeUtils.unescapeXml(parameter.group(2)));
        }
        String id = first(ID, attributes);
        DefaultConversionContext context = new DefaultConversionContext(page);
        context.setProperty("macroDefinition",
                new MacroDefinition(new HashMap<>(params), id == null ? null : new MacroId(id)));
        try {
            // This stub always passes the macro an empty body, so any ac:rich-text-body or
            // ac:plain-text-body inside the element never reaches it. Confluence passes the
            // element's body to Macro.execute.
            return macro.execute(params, "", context);
        } catch (MacroExecutionException | RuntimeException e) {
            log.warn("The macro {} failed", name, e);
            return error("Error rendering macro " + name + ": " + e.getMessage());
        }
    }

    private static String first(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String error(String message) {
        return "<div class=\"error\">" + StringEscapeUtils.escapeHtml(message) + "</div>";
    }
}
