// Stand-in for the host's page action module type (xwork).
package com.atlassian.host;

import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.actions.PageAware;
import com.atlassian.confluence.renderer.radeox.macros.MacroUtils;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyAccessorFactory;
import org.w3c.dom.Element;

/**
 * An &lt;xwork&gt; module's actions are served at {package namespace}/{action name}.action. Each request creates
 * the action through the plug-in's context, gives it the context's beans named like its setters, the request,
 * the request parameters its setters take and, when it is PageAware, the page of the pageId parameter (or null);
 * then it runs the action's method as the current action and renders the Velocity view of the result name it
 * returns, with the action under "action".
 */
public class ActionModules extends HttpServlet implements HostPlugin.ModuleHandler {

    private final Map<String, Map<String, Action>> modules = new ConcurrentHashMap<>();
    private final TemplateRenderer renderer;
    private final PageService pages;
    private ModuleFactory moduleFactory;

    public ActionModules(TemplateRenderer renderer, PageService pages) {
        this.renderer = renderer;
        this.pages = pages;
    }

    public void setModuleFactory(ModuleFactory moduleFactory) {
        this.moduleFactory = moduleFactory;
    }

    @Override
    public void enable(PluginDescriptor.Module module) throws Exception {
        Map<String, Action> actions = new HashMap<>();
        for (Element pkg : module.elements("package")) {
            for (Element element : PluginDescriptor.children(pkg)) {
                if (element.getTagName().equals("action")) {
                    // An action element without a method attribute gives an empty method name
                    // here, so the later getMethod call fails; xwork would run execute instead.
                    Action action = new Action(moduleFactory.loadClass(element.getAttribute("class")),
                            element.getAttribute("method"));
                    for (Element result : PluginDescriptor.children(element)) {
                        action.views.put(result.getAttribute("name"), result.getTextContent().trim());
                    }
                    actions.put(pkg.getAttribute("namespace") + "/" + element.getAttribute("name") + ".action",
                            action);
                }
            }
        }
        modules.put(module.getKey(), actions);
    }

    @Override
    public void disable(PluginDescriptor.Module module) {
        modules.remove(module.getKey());
    }

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        Action action = modules.values().stream().map(actions -> actions.get(request.getServletPath()))
                .filter(found -> found != null).findFirst().orElse(null);
        if (action == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        Object instance = moduleFactory.createModule(action.type);
        moduleFactory.autowireByName(instance);
        ((ConfluenceActionSupport) instance).setCurrentRequest(request);
        BeanWrapper properties = PropertyAccessorFactory.forBeanPropertyAccess(instance);
        for (String name : request.getParameterMap().keySet()) {
            // Only parameter names made of word characters are bound, each as a single string,
            // while xwork's OGNL binding also sets nested and multi-valued properties.
            if (name.matches("\\w+") && properties.isWritableProperty(name)) {
                try {
                    properties.setPropertyValue(name, request.getParameter(name));
                } catch (BeansException e) {
                    log("Parameter " + name + " not set: " + e.getMessage());
                }
            }
        }
        // Unlike the host, whose page interceptor honours isPageRequired, isLatestVersionRequired
        // and isViewPermissionRequired, this stub checks none of them: a missing or non-numeric
        // pageId just sets a null page and the action still runs.
        if (instance instanceof PageAware) {
            ((PageAware) instance).setPage(page(request.getParameter("pageId")));
        }
        MacroUtils.setCurrentAction(instance);
        try {
            String result = (String) instance.getClass().getMethod(action.method).invoke(instance);
            String view = action.views.get(result);
            if (view == null) {
                throw new ServletException("The action has no view for its result " + result);
            }
            response.setContentType("text/html;charset=UTF-8");
            renderer.render(view, Collections.singletonMap("action", instance), response.getWriter());
        } catch (InvocationTargetException e) {
            throw new ServletException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ServletException(e);
        } finally {
            MacroUtils.setCurrentAction(null);
        }
    }

    private Page page(String pageId) {
        try {
            return pageId == null ? null : pages.getIdPageLocator(Long.parseLong(pageId)).getPage();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One action of a package: its class, its method and the view of each result name. */
    private static final class Action {

        private final Class<?> type;
        private final String method;
        private final Map<String, String> views = new HashMap<>();

        Action(Class<?> type, String method) {
            this.type = type;
            this.method = method;
        }
    }
}
