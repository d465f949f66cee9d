// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.xhtml.api;

import com.atlassian.confluence.content.render.xhtml.storage.macro.MacroId;

import java.util.Map;
import java.util.Optional;

public class MacroDefinition {

    private final Map<String, String> parameters;
    private final MacroId macroIdentifier;

    public MacroDefinition(Map<String, String> parameters, MacroId macroIdentifier) {
        this.parameters = parameters;
        this.macroIdentifier = macroIdentifier;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public Optional<MacroId> getMacroIdentifier() {
        return Optional.ofNullable(macroIdentifier);
    }
}
