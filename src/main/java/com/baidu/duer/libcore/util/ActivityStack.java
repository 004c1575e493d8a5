/*
 * Keeps the current activities so they can be finished together, plus a reflective search for the
 * classes in a package that implement an interface. push adds each activity once, remove discards
 * the list once it empties and push rebuilds it, and finishAll finishes them in reverse list
 * order. findImplementations gets directories for the package from loadClassesInPackage, whose
 * recursive scanDirectory loads every .class file found.
 */
package com.baidu.duer.libcore.util;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity实例栈，管理activity的创建和销毁
 */
public class ActivityStack {
    /**
     * Becomes null after remove empties it and push then recreates it, so every method checks for
     * null first.
     */
    private List<Activity> activities = new ArrayList<>();

    public void push(Activity activity) {
        if (activity != null) {
            if (activities == null) {
                activities = new LinkedList<>();
            }
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public void finishAll() {
        if (activities == null) {
            return;
        }
        // Reversing in place makes the last pushed activity finish first; the stored order stays
        // reversed afterwards, and the list is not emptied here.
        Collections.reverse(activities);
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
                activities.get(i).overridePendingTransition(0, 0);
            }
        }
    }

    public void remove(Activity activity) {
        if (activities == null) {
            return;
        }
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
        }
        if (activities.size() == 0) {
            activities = null;
        }
    }

    /**
     * Find all classes in the specified package which implements the specified
     * interface.
     */
    public static List<Class> findImplementations(Class interfaceType, String packageName) {
        // Returns an empty list when interfaceType is not an interface or when loading the package
        // throws, since the exception is swallowed.
        List<Class> implClassList = new ArrayList<>();
        if (interfaceType.isInterface()) {
            if (packageName == null) {
                packageName = interfaceType.getPackage().getName();
            }
            try {
                List<Class> allClasses = loadClassesInPackage(packageName);
                for (int i = 0; i < allClasses.size(); i++) {
                    // isAssignableFrom also matches subinterfaces and indirect implementers; the
                    // equals check drops the interface itself.
                    if (interfaceType.isAssignableFrom(allClasses.get(i))
                            && !interfaceType.equals(allClasses.get(i))) {
                        implClassList.add(allClasses.get(i));
                    }
                }
            } catch (Exception e) {
            }
        }
        return implClassList;
    }

    private static List<Class> loadClassesInPackage(String packageName)
            throws ClassNotFoundException, IOException {
        // Dots become slashes, so "com.x" is looked up as the resource path "com/x" in every
        // location the context class loader knows.
        Enumeration<URL> resources = Thread.currentThread().getContextClassLoader()
                .getResources(packageName.replace(".", "/"));
        List<File> dirs = new ArrayList<>();
        while (resources.hasMoreElements()) {
            URL resource = resources.nextElement();
            dirs.add(new File(resource.getFile()));
        }
        ArrayList<Class> classes = new ArrayList<>();
        for (File directory : dirs) {
            classes.addAll(scanDirectory(directory, packageName));
        }
        return classes;
    }

    private static List<Class> scanDirectory(File directory, String packageName)
            throws ClassNotFoundException {
        List<Class> classes = new ArrayList<>();
        if (!directory.exists()) {
            return classes;
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                assert !file.getName().contains(".");
                classes.addAll(scanDirectory(file, packageName + "." + file.getName()));
            } else if (file.getName().endsWith(".class")) {
                // Class.forName initialises each class it loads; cutting the 6 characters of
                // ".class" from Foo.class under package com.x gives com.x.Foo.
                classes.add(Class.forName(packageName + "."
                        + file.getName().substring(0, file.getName().length() - 6)));
            }
        }
        return classes;
    }
}
