// Stand-in for the host's plug-in loader: reads the plug-in's descriptor (atlassian-plugin.xml).
package com.atlassian.host;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The plug-in's key, version and module elements, read as they stand: each module has a type (its element
 * name), a key, a class and child elements.
 */
public final class PluginDescriptor {

    private final String key;
    private final String version;
    private final List<Module> modules = new ArrayList<>();

    private PluginDescriptor(Element root) {
        key = root.getAttribute("key");
        String pluginVersion = null;
        for (Element child : children(root)) {
            if (child.getTagName().equals("plugin-info")) {
                pluginVersion = text(child, "version").stream().findFirst().orElse(null);
            } else {
                modules.add(new Module(child));
            }
        }
        version = pluginVersion;
    }

    public static PluginDescriptor read(String resource) throws Exception {
        try (InputStream in = PluginDescriptor.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("No plug-in descriptor at " + resource);
            }
            return new PluginDescriptor(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement());
        }
    }

    public String getKey() {
        return key;
    }

    public String getVersion() {
        return version;
    }

    public List<Module> getModules() {
        return modules;
    }

    static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }

    static List<String> text(Element parent, String tag) {
        List<String> result = new ArrayList<>();
        for (Element child : children(parent)) {
            if (child.getTagName().equals(tag)) {
                result.add(child.getTextContent().trim());
            }
        }
        return result;
    }

    /** One module element of the descriptor. */
    public static final class Module {

        private final Element element;

        Module(Element element) {
            this.element = element;
        }

        public String getType() {
            return element.getTagName();
        }

        public String getKey() {
            return element.getAttribute("key");
        }

        /** The module's class attribute, or null. */
        public String getClassName() {
            return attribute("class");
        }

        /** An attribute of the module element, or null when it is absent. */
        public String attribute(String attributeName) {
            return element.hasAttribute(attributeName) ? element.getAttribute(attributeName) : null;
        }

        /** The text of each child element with that tag, in order. */
        public List<String> children(String tag) {
            return text(element, tag);
        }

        /** The child elements with that tag. */
        public List<Element> elements(String tag) {
            List<Element> result = new ArrayList<>();
            for (Element child : PluginDescriptor.children(element)) {
                if (child.getTagName().equals(tag)) {
                    result.add(child);
                }
            }
            return result;
        }

        /** The module's init-params (param-name to param-value). */
        public Map<String, String> initParams() {
            Map<String, String> params = new LinkedHashMap<>();
            for (Element param : elements("init-param")) {
                params.put(text(param, "param-name").get(0), text(param, "param-value").get(0));
            }
            return params;
        }
    }
}
