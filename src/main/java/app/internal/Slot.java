/*
 * Empty generic base type that every element of a SlotArray must extend.
 */
package app.internal;

public abstract class Slot<F> {
}
