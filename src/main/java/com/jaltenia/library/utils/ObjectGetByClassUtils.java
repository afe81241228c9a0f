package com.jaltenia.library.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes an instance of a type argument of an object's generic base class, e.g. the model (0) or the
 * presenter (1) of a screen declared as CommonActivity&lt;Model, Presenter&gt;.
 */
public class ObjectGetByClassUtils {

    /**
     * A new instance of the i-th type argument, or null when there is none or it can't be made.
     */
    public static Object getClass(Object o, int i) {
        Class<?> c = o.getClass();
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    try {
                        return ((Class<?>) args[i]).newInstance();
                    } catch (Exception e) {
                        return null;
                    }
                }
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
