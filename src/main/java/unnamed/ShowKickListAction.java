package unnamed;

/**
 * Gọi {@link GameTable#showKickList()} của bàn.
 */
final class ShowKickListAction implements Action {
	/**
	 * Bàn.
	 */
	private GameTable owner;

	/**
	 * Constructor mặc định.
	 * 
	 * @param owner Bàn.
	 */
	ShowKickListAction(GameTable owner) {
		// Kept because showKickList is called on this particular table.
		this.owner = owner;
	}

	/**
	 * Thực hiện.
	 */
	public final void execute() {
		// This forwards to the table owner's kick list.
		owner.showKickList();
	}
}
