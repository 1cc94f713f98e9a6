/*
 * Checks the Ca rô win test on hand-built boards: each case sets five or fewer stones of one
 * colour along a row, column or diagonal and asks CaroScreen.isFive about one cell, so a win is
 * expected only when that cell holds a stone and is part of an unbroken run of five.
 */
package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CaroScreen;

/** The Ca rô win: five of one stone in a line through the last one. */
public class CaroTest {
    /** The table's class needs the device its screens draw on. */
    @BeforeClass
    public static void host() throws Exception {
        // Starts the game once per JVM and waits until a screen is current, because the test needs
        // CaroScreen's class to be usable.
        HostRunner.start();
    }

    /**
     * Every cell not listed stays 0, so it counts as empty; cells are indexed [x][y].
     */
    private static int[][] board(int[][] stones, int stone) {
        int[][] board = new int[CaroScreen.SIZE][CaroScreen.SIZE];
        for (int[] s : stones) {
            board[s[0]][s[1]] = stone;
        }
        return board;
    }

    /**
     * For example, line(15, 4, 1, -1, 5) gives (15,4), (16,3), (17,2), (18,1) and (19,0).
     */
    private static int[][] line(int x, int y, int dx, int dy, int n) {
        int[][] stones = new int[n][];
        for (int i = 0; i < n; i++) {
            stones[i] = new int[] {x + i * dx, y + i * dy};
        }
        return stones;
    }

    @Test
    public void fiveInARowAColumnOrEitherDiagonalWin() {
        assertTrue(CaroScreen.isFive(board(line(3, 7, 1, 0, 5), 1), 5, 7));
        assertTrue(CaroScreen.isFive(board(line(0, 0, 0, 1, 5), 2), 0, 4));
        assertTrue(CaroScreen.isFive(board(line(10, 10, 1, 1, 5), 1), 12, 12));
        assertTrue(CaroScreen.isFive(board(line(15, 4, 1, -1, 5), 1), 19, 0));
    }

    @Test
    public void fourOrAnotherStoneInTheLineIsNotEnough() {
        assertFalse(CaroScreen.isFive(board(line(3, 7, 1, 0, 4), 1), 6, 7));
        int[][] broken = board(line(3, 7, 1, 0, 5), 1);
        // A stone of the other colour at (5,7) leaves runs of two on each side, so neither end can
        // win.
        broken[5][7] = 2;
        assertFalse(CaroScreen.isFive(broken, 4, 7));
        assertFalse(CaroScreen.isFive(broken, 7, 7));
        // an empty cell is no win
        assertFalse(CaroScreen.isFive(board(line(3, 7, 1, 0, 5), 1), 3, 8));
    }
}
