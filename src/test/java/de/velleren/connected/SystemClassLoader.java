package de.velleren.connected;

/**
 * The tests' system class loader (surefire's -Djava.system.class.loader): it hands everything on to
 * the class path except android.os.Build. RxJava 1's PlatformDependent looks that class up in the
 * system class loader, where, outside Robolectric's sandbox, its static part fails for want of
 * Android's native code; not found, RxJava treats the JVM as a plain one.
 */
public class SystemClassLoader extends ClassLoader {

    public SystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
