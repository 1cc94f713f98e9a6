package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.BoardState;

/** The Cờ tướng rules the board refuses moves and finds check and mate by. */
public class BoardStateTest {
    private static int move(int fromCol, int fromRow, int toCol, int toRow) {
        // Test coordinates are shifted by 3 into the board's cells, so column 0, row 0 is
        // cellAt(3, 3).
        return BoardState.encodeMove(BoardState.cellAt(fromCol + 3, fromRow + 3), BoardState.cellAt(toCol + 3, toRow + 3));
    }

    private static BoardState start() {
        BoardState state = new BoardState();
        // presets[0] is the opening setup with red, turn 0, to move.
        state.load(BoardState.presets[0]);
        return state;
    }

    @Test
    public void eachPieceGoesOnlyWhereItsMoveAllows() {
        BoardState s = start();
        // chariot: straight and unblocked, not onto its own soldier nor diagonally
        assertTrue(s.isLegal(move(0, 9, 0, 7)));
        assertFalse(s.isLegal(move(0, 9, 0, 6)));
        assertFalse(s.isLegal(move(0, 9, 1, 8)));
        // horse: one straight and one diagonal, not when the straight step is blocked
        assertTrue(s.isLegal(move(1, 9, 2, 7)));
        // This is a horse's shape, but the elephant at (2, 9) blocks its first step.
        assertFalse(s.isLegal(move(1, 9, 3, 8)));
        assertFalse(s.isLegal(move(1, 9, 1, 7)));
        // elephant: two diagonally; advisor: one diagonally; both stay home
        assertTrue(s.isLegal(move(2, 9, 4, 7)));
        assertFalse(s.isLegal(move(2, 9, 2, 7)));
        assertTrue(s.isLegal(move(3, 9, 4, 8)));
        assertFalse(s.isLegal(move(3, 9, 3, 8)));
        // king: one step inside the palace
        assertTrue(s.isLegal(move(4, 9, 4, 8)));
        assertFalse(s.isLegal(move(4, 9, 4, 7)));
        // cannon: moves freely, captures over exactly one piece
        assertTrue(s.isLegal(move(1, 7, 1, 3)));
        // The black cannon at (1, 2) is the one piece jumped to take the horse at (1, 0).
        assertTrue(s.isLegal(move(1, 7, 1, 0)));
        // Taking the cannon at (1, 2) has no piece between to jump, so it is refused.
        assertFalse(s.isLegal(move(1, 7, 1, 2)));
        // soldier: forward only before the river
        assertTrue(s.isLegal(move(0, 6, 0, 5)));
        assertFalse(s.isLegal(move(0, 6, 1, 6)));
        assertFalse(s.isLegal(move(0, 6, 0, 7)));
        // black does not move first
        assertFalse(s.isLegal(move(0, 3, 0, 4)));
    }

    @Test
    public void aSoldierOverTheRiverStepsSidewaysAndAnElephantNeverCrossesOrJumps() {
        BoardState s = new BoardState();
        // Red's soldier at (4, 3) is past the river, the red elephant is at (4, 6), and the black
        // horse at (3, 7) sits on its eye towards (2, 8).
        s.load("4k4/9/9/4P4/9/9/4B4/3n5/9/3K5 w");
        assertTrue(s.isLegal(move(4, 3, 3, 3)));
        assertFalse(s.isLegal(move(4, 3, 4, 4)));
        // the elephant at the river: not over it, and not past the horse on its eye
        assertFalse(s.isLegal(move(4, 6, 6, 4)));
        assertFalse(s.isLegal(move(4, 6, 2, 8)));
        assertTrue(s.isLegal(move(4, 6, 6, 8)));
    }

    @Test
    public void aMoveLeavingTheOwnKingAttackedOrFacingTheOtherIsNotMade() {
        BoardState s = new BoardState();
        // the red chariot stands between the kings on one file
        s.load("4k4/9/9/9/9/9/9/9/4R4/4K4 w");
        // A sideways step would leave the kings facing, so the move is refused and the turn stays
        // red's.
        assertFalse(s.applyMove(move(4, 8, 3, 8)));
        assertEquals(0, s.turn);
        // The chariot stays on the file, still between the kings, and now gives check.
        assertTrue(s.applyMove(move(4, 8, 4, 1)));
        assertEquals(1, s.turn);
        // now black is in check from the chariot
        assertTrue(s.isCheck());
        assertFalse(s.isGameOver());
    }

    @Test
    public void twoChariotsOnTheKingsRanksMateButOneOnlyChecks() {
        BoardState mate = new BoardState();
        // The chariot on rank 1 shuts the king in on rank 0, where the other chariot checks it.
        mate.load("R3k4/R8/9/9/9/9/9/9/9/3K5 b");
        assertTrue(mate.isCheck());
        assertTrue(mate.isGameOver());

        BoardState check = new BoardState();
        // With one chariot the king can step up to (4, 1) or (5, 1); (3, 1) would face the red
        // king.
        check.load("R3k4/9/9/9/9/9/9/9/9/3K5 b");
        assertTrue(check.isCheck());
        assertFalse(check.isGameOver());
    }
}
