package unnamed;

/**
 * Fixed text tables of the item, room and list screens.
 */
public final class ItemTable {
    /**
     * Header of each room group in the room list, indexed by RoomEntry.group.
     */
    public static final String[] groupNames = { "Phòng thường", "Phòng trung cấp", "Phòng cao cấp" };
    /**
     * Player counts offered for a table: entry i sets i + 2 players.
     */
    public static final String[] playerCountLabels = { "2 người", "3 người", "4 người" };
    /**
     * One row per setting: the text of value 0, the text of value 1, then the row name. The last
     * row is the volume, whose number SettingsScreen draws where the value text would be.
     */
    public static final String[][] settingLabels = {
        { "Bật", "Tắt", "Rung" },
        { "Bật", "Tắt", "Hiện tên" },
        { "", "", "Âm lượng" }
    };
    /**
     * Names of the four actions of the park menu "Hành động".
     */
    public static final String[] actionNames = { "Ngồi", "Chào", "Nhảy", "Múa" };
    /**
     * Titles of the player list tabs: friends, then the two rankings of the park (1, 2) and of
     * area 10 (3, 4).
     */
    public static final String[] tabTitles = { "Bạn bè", "Top cao thủ", "Top đại gia", "Top cao thủ", "Top đại gia" };
    /**
     * Label of the level line in the shop info lines.
     */
    public static final String[] levelLabels = { "Cấp độ: " };
}
