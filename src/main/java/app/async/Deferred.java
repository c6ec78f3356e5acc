package app.async;

/** A value that is computed later. No members are used. */
public interface Deferred<T> {
}
