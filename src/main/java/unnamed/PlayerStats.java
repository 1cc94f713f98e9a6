package unnamed;

/**
 * Stats of a player: the six bars run 0 to 100; levelText is the level written after the first
 * label.
 */
public final class PlayerStats {
    public String levelText = "";
    public int experience;
    public int health;
    public int anger;
    public int happiness;
    public int energy;
    public int satiety;
    /**
     * First stat line of the bag page "Bản thân": value and percent.
     */
    public int attackBonus;
    /**
     * This is the second stat line of the same page, after attackBonus.
     */
    public int defenseBonus;
}
