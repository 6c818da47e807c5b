/*
 * Holds a single Class reference in a public, mutable static field with no synchronization.
 */
package app.hook;

public final class ClassHolder {
    public static Class cachedClass;
}
