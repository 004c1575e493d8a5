/*
 * Finds classes by scanning code on disk. loadBridgeModules opens the app's own dex file, loads
 * each entry through a DexClassLoader and creates an instance of every class that directly
 * declares ModuleBridge, logging it through ConsoleLog. listClassNames turns a package name into a
 * directory under the system class loader's root resource, and collectClassNames walks it
 * recursively, turning each file path below a classes folder into a dotted class name.
 * implementsInterface is the direct-interface test used by the dex scan.
 */
package com.baidu.duer.libcore.util;

import android.content.Context;

import com.baidu.duer.libcore.bridge.inter.ModuleBridge;

import dalvik.system.DexClassLoader;
import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassScanner {
    private void loadBridgeModules(Context context) {
        try {
            context.getPackageName();
            String sourceDir = context.getApplicationInfo().sourceDir;
            String optimizedDir = context.getFilesDir().toString();
            String libraryDir = context.getApplicationInfo().nativeLibraryDir;

            // The loader reads the APK at sourceDir, writes optimised output to the files
            // directory, resolves native code from nativeLibraryDir and delegates first to this
            // class's own loader.
            DexClassLoader mDexClassLoader = new DexClassLoader(sourceDir, optimizedDir,
                    libraryDir, getClass().getClassLoader());
            DexFile dexfile = new DexFile(sourceDir);
            Enumeration<String> entries = dexfile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                Class clazz = null;
                try {
                    clazz = mDexClassLoader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    // One class that cannot be loaded ends the whole scan, not just that entry;
                    // the outer catches do the same for an instantiation failure.
                    return;
                }
                if (implementsInterface(clazz, ModuleBridge.class)) {
                    // newInstance needs an accessible no-argument constructor; the instance is
                    // only logged and then dropped.
                    Object bridge = clazz.newInstance();
                    ConsoleLog.info(ClassScanner.class, "" + bridge);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean implementsInterface(Class<?> _class, Class<?> _interface) {
        // getInterfaces lists only the interfaces this class declares itself, so a class that gets
        // ModuleBridge from a superclass or through a subinterface yields false.
        Class[] interfaces = _class.getInterfaces();
        if (interfaces == null) {
            return false;
        } else {
            for (int i = 0; i < interfaces.length; ++i) {
                if (interfaces[i].equals(_interface)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static List<String> listClassNames(String packageName) {
        // Paths are built and parsed with the platform's separator. The root resource path must end
        // with a separator for this append to form a valid path.
        String rootPath = ClassLoader.getSystemResource("").getPath();
        rootPath += packageName.replace(".", File.separator);
        return collectClassNames(rootPath, null);
    }

    private static List<String> collectClassNames(String rootPath, List<String> classNames) {
        List<String> myClassNames = new ArrayList<String>();
        File files = new File(rootPath);
        for (File file : files.listFiles()) {
            if (file.isDirectory()) {
                // Recursion passes the full subdirectory path, and the names found below are
                // merged into this level's list.
                myClassNames.addAll(collectClassNames(file.getPath(), myClassNames));
            } else {
                String myClassName = file.getPath();
                int myClassBase = myClassName.indexOf(File.separator + "classes" + File.separator);
                int myClassEnd = myClassName.lastIndexOf(".");
                // Skips files outside a classes folder and files with no dot after that segment,
                // which would otherwise give substring an end before its start.
                if (myClassBase < 0 || myClassEnd < myClassBase + 9) {
                    continue;
                }
                // Every non-directory file under the classes folder with an extension is treated
                // as a class. The code skips the 9 characters of "\classes\" (with the platform's
                // separator) and cuts the extension, so "...\classes\com\x\Foo.class" gives
                // "com\x\Foo" and then "com.x.Foo".
                myClassName = myClassName.substring(myClassBase + 9, myClassEnd);
                myClassName = myClassName.replace(File.separator, ".");
                myClassNames.add(myClassName);
            }
        }
        return myClassNames;
    }
}
