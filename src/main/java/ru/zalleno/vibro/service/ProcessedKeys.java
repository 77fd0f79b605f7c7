/*
 * Keeps a persistent set of string keys in preferences. Each call reads the set fresh from
 * PreferencesHelper, so there is no in-memory cache. add writes the whole set back after
 * inserting, and clear replaces it with an empty one.
 */
package ru.zalleno.vibro.service;

import java.util.HashSet;
import java.util.Set;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.helpers.PreferencesHelper;

public class ProcessedKeys {

    public static void clear() {
        PreferencesHelper.setProcessedKeys(new HashSet<>());
    }

    public static boolean contains(String key) {
        Set<String> keys = PreferencesHelper.getProcessedKeys(App.getInstance());
        return keys.contains(key);
    }

    public static void add(String key) {
        Set<String> keys = PreferencesHelper.getProcessedKeys(App.getInstance());
        keys.add(key);
        PreferencesHelper.setProcessedKeys(keys);
    }

}
