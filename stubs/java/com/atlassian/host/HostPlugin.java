// Stand-in for the host's plug-in framework: the one plug-in the host runs, its state and its modules.
package com.atlassian.host;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.PluginState;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The plug-in read from its descriptor. Modules are enabled or disabled by key; once the plug-in is enabled, each
 * change goes at once to the handler of the module's type (e.g. the REST modules).
 */
public class HostPlugin implements Plugin {

    private static final Logger log = LoggerFactory.getLogger(HostPlugin.class);

    /** Does the host's work for one module type. */
    public interface ModuleHandler {
        void enable(PluginDescriptor.Module module) throws Exception;

        void disable(PluginDescriptor.Module module);
    }

    private final PluginDescriptor descriptor;
    private final PluginInformation information = new PluginInformation();
    private final Date dateInstalled;
    private final Set<String> enabledModules = new LinkedHashSet<>();
    private final Map<String, ModuleHandler> handlers = new HashMap<>();
    private volatile PluginState state = PluginState.INSTALLED;

    public HostPlugin(PluginDescriptor descriptor, Date dateInstalled) {
        this.descriptor = descriptor;
        this.dateInstalled = dateInstalled;
        information.setVersion(descriptor.getVersion());
        descriptor.getModules().forEach(module -> enabledModules.add(module.getKey()));
    }

    public void addHandler(String moduleType, ModuleHandler handler) {
        handlers.put(moduleType, handler);
    }

    @Override
    public String getKey() {
        return descriptor.getKey();
    }

    @Override
    public PluginState getPluginState() {
        return state;
    }

    @Override
    public PluginInformation getPluginInformation() {
        return information;
    }

    @Override
    public Date getDateInstalled() {
        return dateInstalled;
    }

    public void setState(PluginState state) {
        this.state = state;
    }

    /** Starts the handlers of the enabled modules and marks the plug-in enabled. */
    public synchronized void enable() throws Exception {
        for (PluginDescriptor.Module module : descriptor.getModules()) {
            if (enabledModules.contains(module.getKey()) && handlers.containsKey(module.getType())) {
                handlers.get(module.getType()).enable(module);
            }
        }
        state = PluginState.ENABLED;
    }

    /** Stops the handlers of the enabled modules. */
    public synchronized void disable() {
        state = PluginState.DISABLED;
        for (PluginDescriptor.Module module : descriptor.getModules()) {
            if (enabledModules.contains(module.getKey()) && handlers.containsKey(module.getType())) {
                handlers.get(module.getType()).disable(module);
            }
        }
    }

    public synchronized void setModuleEnabled(String moduleKey, boolean enabled) {
        PluginDescriptor.Module module = descriptor.getModules().stream()
                .filter(m -> m.getKey().equals(moduleKey)).findFirst().orElse(null);
        if (module == null) {
            log.warn("The plug-in {} has no module {}", getKey(), moduleKey);
            return;
        }
        boolean changed = enabled ? enabledModules.add(moduleKey) : enabledModules.remove(moduleKey);
        ModuleHandler handler = handlers.get(module.getType());
        if (!changed || handler == null || state != PluginState.ENABLED) {
            return;
        }
        if (enabled) {
            try {
                handler.enable(module);
            } catch (Exception e) {
                enabledModules.remove(moduleKey);
                throw new IllegalStateException("The module " + moduleKey + " could not be enabled", e);
            }
        } else {
            handler.disable(module);
        }
    }
}
