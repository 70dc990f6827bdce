/*
 * Adapts a component object to ButterKnife's Injector by calling, through reflection, the
 * component's public one-argument method whose parameter type matches the target. Methods are
 * indexed once per component class, keyed by parameter type, in a static cache shared by all
 * instances. inject looks up the target's class and walks up its superclasses until it finds a
 * match.
 */
package de.velleren.connected.utils;

import butterknife.ButterKnife;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ComponentReflectionInjector<T> implements ButterKnife.Injector {

    private static final ConcurrentHashMap<Class<?>, HashMap<Class<?>, Method>> cache = new ConcurrentHashMap<Class<?>, HashMap<Class<?>, Method>>();

    private final Class<T> componentClass;
    private final T component;
    private final HashMap<Class<?>, Method> methods;

    public ComponentReflectionInjector(Class<T> componentClass, T component) {
        this.componentClass = componentClass;
        this.component = component;
        this.methods = getMethods(componentClass);
    }

    /**
     * Double-checked lookup: the concurrent map allows reads without a lock, and the synchronized
     * block stops two threads from building the same index. When several methods share a parameter
     * type, the one later in getMethods order overwrites the earlier one.
     */
    private static HashMap<Class<?>, Method> getMethods(Class clazz) {
        HashMap<Class<?>, Method> res = cache.get(clazz);

        if (res == null) {
            synchronized (cache) {
                res = cache.get(clazz);

                if (res == null) {
                    res = new HashMap<Class<?>, Method>();

                    Method[] methods = clazz.getMethods();
                    int size = methods.length;

                    for (int i = 0; i < size; i++) {
                        Method method = methods[i];
                        Class<?>[] params = method.getParameterTypes();

                        if (params.length == 1) {
                            res.put(params[0], method);
                        }
                    }

                    cache.put(clazz, res);
                }
            }
        }

        return res;
    }

    @Override
    public final void inject(ButterKnife.Finder finder, Object target, Object source) {
        Class<?> targetClass = target.getClass();
        Method m = methods.get(targetClass);

        Class<?> current = targetClass;
        // Example: a target of class B that extends A, where only an A method exists, misses on B
        // and then matches on A. Interfaces are not searched, and the loop ends once the
        // superclass is null.
        while (m == null && current != null) {
            current = current.getSuperclass();
            m = methods.get(current);
        }

        if (m == null) {
            throw new RuntimeException(String.format("No %s injecting method exists in %s component", target.getClass(), componentClass));
        }

        // Reflection failures, including exceptions thrown inside the component method, are
        // rethrown unchecked.
        try {
            m.invoke(component, target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final void reset(Object target) {
        // Nothing to reset for reflection-based injection.
    }
}
