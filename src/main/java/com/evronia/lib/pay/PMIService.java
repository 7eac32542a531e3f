/*
 * Registry from string keys to objects or classes. register and unregister edit the values map.
 * resolve returns a registered object as it is. For a registered Class, resolve builds one
 * instance with the no-arg constructor and caches it weakly in instances, so later calls reuse it
 * until it is garbage collected.
 */
package com.evronia.lib.pay;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PMIService {

    private static HashMap<String, WeakReference<Object>> instances;//保存弱引用的实例对象
    private static HashMap<String, Object> values;//保存注册的class或object对象

    /**
     * 反注册
     *
     * @param key
     */
    public static void unregister(String key) {
        if (key != null && values != null) {
            values.remove(key);
        }
    }

    /**
     * 注册
     *
     * @param key
     * @param value
     */
    public static void register(String key, Object value) {
        // The map is created on the first register, so resolve before any register returns null.
        if (values == null) {
            values = new HashMap<String, Object>();
        }
        values.put(key, value);
    }

    /**
     * 解析
     *
     * @param key
     */
    public static <T> T resolve(String key) {
        if (values == null) {
            return null;
        }

        Object value = values.get(key);
        if (value == null) {
            return null;
        }

        // A class without an accessible no-arg constructor makes newInstance fail; the error is
        // printed and null is returned.
        if (value instanceof Class) {//如果是class对象，则返回单例对象

            if (instances == null) {
                instances = new HashMap<String, WeakReference<Object>>();
            }
            WeakReference<Object> reference = instances.get(key);
            Object object = null;
            if (reference != null && reference.get() != null) {
                object = reference.get();
            } else {
                try {
                    object = ((Class) value).newInstance();
                    instances.put(key, new WeakReference<Object>(object));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            }

            return (T) object;

        } else {
            return (T) value;
        }

    }

    /**
     * 判断依赖项是否存在
     *
     * @param className
     * @return 是否存在
     */
    public static boolean isClassPresent(String className) {
        try {
            // Loading by name also initializes the class; only ClassNotFoundException maps to
            // false.
            return Class.forName(className) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
