package unnamed;

/**
 * The farm animal kinds 50..53. duration is the minutes one cycle of the animal lasts (the timer
 * drawn over it), sent by farm message 91.
 */
public final class ActorTypes {
	private static ActorTypes[] types = { new ActorTypes(), new ActorTypes(), new ActorTypes(), new ActorTypes() };
	public int duration;

	public static ActorTypes get(byte type) {
		// type must be 50 to 53; any other value throws ArrayIndexOutOfBoundsException.
		return types[type - 50];
	}
}
