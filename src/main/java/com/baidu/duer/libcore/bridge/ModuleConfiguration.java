/*
 * Carries the list of module classes that BridgeManager.init instantiates, built up through a
 * builder that ignores repeated classes. A configuration made with a null builder creates an empty
 * one on first use, so getModuleClasses then returns an empty list rather than null.
 */
package com.baidu.duer.libcore.bridge;

import java.util.ArrayList;
import java.util.List;

public class ModuleConfiguration {

    private ModuleConfigBuilder builder;

    public ModuleConfiguration(ModuleConfigBuilder builder) {
        this.builder = builder;
    }

    public List<Class<?>> getModuleClasses() {
        return ensureBuilder().getModuleClasses();
    }


    private ModuleConfigBuilder ensureBuilder() {
        if (builder == null) {
            builder = new ModuleConfigBuilder();
        }
        return builder;
    }

    public static class ModuleConfigBuilder {
        List<Class<?>> moduleClasses = new ArrayList<>();

        public ModuleConfigBuilder addModule(Class<?> cla) {
            // Relies on equals for Class, so adding the same class twice keeps one entry, in
            // first-added order.
            if (!moduleClasses.contains(cla)) {
                moduleClasses.add(cla);
            }
            return this;
        }

        public List<Class<?>> getModuleClasses() {
            // Returns the live list, so classes added after build() still show up in the
            // configuration.
            return moduleClasses;
        }

        public ModuleConfiguration build() {
            return new ModuleConfiguration(this);
        }
    }

}
