package app.data;

/** A section's value type. No members are used. */
public final class Section {
}
