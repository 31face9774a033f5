package io.dcloud.feature.uniapp;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app runtime's registry: plugins register modules and components by the
 * names that page scripts use, and the runtime looks them up when a page asks for them.
 */
public class UniSDKEngine {

    private static final Map<String, Class<? extends UniModule>> sModules = new HashMap<>();
    private static final Map<String, Class<? extends UniComponent>> sComponents = new HashMap<>();

    public static void registerUniModule(String name, Class<? extends UniModule> moduleClass) {
        sModules.put(name, moduleClass);
    }

    public static void registerUniComponent(String name, Class<? extends UniComponent> componentClass) {
        sComponents.put(name, componentClass);
    }

    public static Class<? extends UniModule> getModule(String name) {
        return sModules.get(name);
    }

    public static Class<? extends UniComponent> getComponent(String name) {
        return sComponents.get(name);
    }
}
