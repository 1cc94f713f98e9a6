package unnamed;

/**
 * Label tables shown before values.
 */
public final class Texts {
	/** Stat bars of a player's info panel: level (followed by its value), then five stats. */
	public static final String[] statLabels = { "Cấp ", "Sức khỏe", "Tức giận", "Vui vẻ", "Năng lượng", "Độ no" };
	/** Item details; each is followed by ": " and the value. */
	public static final String[] itemLabels = { "Số lượng", "Độ bền", "Cấp độ sử dụng" };
	/** Lines of the farm and shop details; each is followed directly by the value. */
	public static final String[] detailLabels = { "Thưởng: ", "Chỉ số: ", "Số lượng: " };
}
