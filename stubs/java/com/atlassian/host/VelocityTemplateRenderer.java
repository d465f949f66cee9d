// Stand-in for the host's TemplateRenderer: Velocity over templates on the plug-in's classpath.
package com.atlassian.host;

import com.atlassian.templaterenderer.RenderingException;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.VelocityException;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.apache.velocity.util.introspection.UberspectImpl;
import org.apache.velocity.util.introspection.UberspectPublicFields;

/**
 * Renders a template named by its classpath path (e.g. /templates/page.vm) with the given context; public fields
 * are read as properties.
 */
public class VelocityTemplateRenderer implements TemplateRenderer {

    private final VelocityEngine engine;

    public VelocityTemplateRenderer() {
        Properties properties = new Properties();
        properties.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        properties.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        properties.setProperty(RuntimeConstants.INPUT_ENCODING, "UTF-8");
        properties.setProperty(RuntimeConstants.UBERSPECT_CLASSNAME, UberspectImpl.class.getName() + ","
                + UberspectPublicFields.class.getName());
        engine = new VelocityEngine(properties);
        engine.init();
    }

    @Override
    public void render(String templateName, Map<String, Object> context, Writer writer) {
        try {
            engine.getTemplate(templateName).merge(new VelocityContext(new HashMap<>(context)), writer);
        } catch (VelocityException e) {
            throw new RenderingException(e);
        }
    }
}
