package unnamed;

import java.lang.reflect.Proxy;

/**
 * Stand-ins for the engine's interfaces in its tests: each call is answered by method name.
 */
final class Stubs {

    interface Answer {
        Object answer(String method, Object[] args);
    }

    private Stubs() {
    }

    /** equals and hashCode go by identity; a null answer to a primitive return gives false or 0. */
    @SuppressWarnings("unchecked")
    static <T> T stub(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            Object result = answer.answer(method.getName(), args);
            Class<?> returns = method.getReturnType();
            if (result == null && returns == boolean.class) {
                return Boolean.FALSE;
            }
            if (result == null && returns.isPrimitive() && returns != void.class) {
                return returns == long.class ? (Object) 0L : (Object) 0;
            }
            return result;
        });
    }
}
