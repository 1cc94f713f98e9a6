package unnamed;

/**
 * Catalogue part that has only an icon (kind -2): nothing to wear.
 */
public final class SimpleEffect extends Effect {
}
