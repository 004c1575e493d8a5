/*
 * Reads the system build.prop file from the platform root directory into a Properties object, once
 * per load() call, and exposes read access to it by delegation. The constructor opens and parses
 * the file in one step, so a missing or unreadable file makes load() throw IOException and no
 * instance is created.
 */
package com.baidu.duer.libcore.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {

    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        final FileInputStream in = new FileInputStream(new File(
                Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public boolean hasKey(final Object key) {
        return properties.containsKey(key);
    }

    public boolean hasValue(final Object value) {
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return properties.entrySet();
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public String getPropertyOrDefault(final String name,final String defaultValue){
        // Returns defaultValue when the name is absent, where getProperty returns null.
        return properties.getProperty(name,defaultValue);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public Set<Object> keySet() {
        return properties.keySet();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }

    public static BuildProperties load() throws IOException {
        // Each call rereads the file; keep the returned instance to work from one snapshot.
        return new BuildProperties();
    }

}
