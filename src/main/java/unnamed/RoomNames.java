package unnamed;

/**
 * Names of the places of TableMenu, by its selection: 1 to 4 are the park areas, 5 the game
 * rooms. Index 0 is the menu's title row.
 */
final class RoomNames {
    /**
     * Indices follow TableMenu's selection, so the six entries must stay in this order.
     */
    static String[] names = {"Chọn nơi đến", "Khu 1", "Khu 2", "Khu 3", "Khu 4", "Khu giải trí"};
}
