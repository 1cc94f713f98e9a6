package unnamed;

/** An Action handed to buttons; every implementer runs through execute(). */
public interface ActionListener extends Action {
}
