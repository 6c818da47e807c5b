package app.reward;

/**
 * Marks a class compiled from a Kotlin file; carries no data.
 */
public @interface KotlinMetadata {
}
