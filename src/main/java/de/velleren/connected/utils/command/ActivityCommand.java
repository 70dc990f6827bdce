package de.velleren.connected.utils.command;

/**
 * An abstract action run against an instance of T together with a view of K.
 */
public abstract class ActivityCommand<T, K> {

    public abstract void execute(T instance, K view);
}
