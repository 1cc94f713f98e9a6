package unnamed;

/**
 * A Cờ tướng (xiangqi) position and its rules, on a 16x16 board of which files 3..11 and ranks
 * 3..12 are the 9x10 playing board. Rank 3 is the top (black's back rank) and rank 12 the bottom
 * (red's). A cell holds 0 when empty, otherwise the side flag (8 red, 16 black) plus the kind:
 * 1 king, 2 advisor, 3 elephant, 4 horse, 5 chariot, 6 cannon, 7 soldier. A move packs the two
 * cells as from + to * 256. Side 0 (red) moves first.
 */
public final class BoardState {
   /**
    * The standard opening position, red to move.
    */
   public static final String[] presets = new String[]{"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w"};
   /**
    * The score of a position lost by repetition, seen from the side to move.
    */
   private static final int REPETITION_SCORE = 9900;
   private static final int KING = 1;
   private static final int ADVISOR = 2;
   private static final int ELEPHANT = 3;
   private static final int HORSE = 4;
   private static final int CHARIOT = 5;
   private static final int CANNON = 6;
   private static final int SOLDIER = 7;
   /**
    * Positions kept for the repetition check: 50 moves a side, the number a game may go without
    * a capture.
    */
   private static final int HISTORY = 101;
   /**
    * Indexed row * 16 + col. Cells off the 9x10 board stay 0 after load, so an out-of-board cell
    * reads as empty.
    */
   public byte[] cells = new byte[256];
   /**
    * The side to move: 0 red, 1 black.
    */
   public int turn;
   /**
    * Moves made since the last capture (or since load).
    */
   public int moveCount;
   /**
    * history[0..count] are the 90 playing cells of each position since the last capture, the
    * current one last; checks[i] tells whether the move into history[i] gave check.
    */
   private byte[][] history = new byte[HISTORY][];
   private boolean[] checks = new boolean[HISTORY];
   private int count;

   /**
    * For example, from 51 (col 3, rank 3) to 67 is 51 + 67 * 256 = 17203; fromOf gives 51 and toOf
    * gives 67.
    */
   public static int fromOf(int move) {
      return move & 255;
   }

   public static int toOf(int move) {
      return move >> 8;
   }

   public static int encodeMove(int from, int to) {
      return from + (to << 8);
   }

   /**
    * The same cell seen from the other side of the board (turned half a circle).
    */
   public static int mirror(int cell) {
      // 254 - (row * 16 + col) = (15 - row) * 16 + (14 - col), so ranks 3..12 swap with 12..3 and
      // files 3..11 with 11..3. For example, 51 (col 3, rank 3) becomes 203 (col 11, rank 12).
      return 254 - cell;
   }

   public static int colOf(int cell) {
      return cell & 15;
   }

   public static int rowOf(int cell) {
      return cell >> 4;
   }

   public static int cellAt(int col, int row) {
      return (row << 4) + col;
   }

   public static boolean isOnBoard(int cell) {
      int col = colOf(cell);
      int row = rowOf(cell);
      return cell >= 0 && cell < 256 && col >= 3 && col <= 11 && row >= 3 && row <= 12;
   }

   /**
    * The flag carried by every piece of a side: 8 for red (0), 16 for black (1).
    */
   public static int flagMask(int side) {
      // Kinds fit in the low 3 bits, so a red piece (9..15) never has bit 16 and a black one
      // (17..23) never has bit 8. A single AND tells the sides apart.
      return 8 << side;
   }

   /**
    * Sets up a position written as FEN: ranks from the top, red in capitals (K A B/E N/H R C P),
    * black in small letters, digits for empty cells, then "w" (red) or "b" (black) to move.
    */
   public final void load(String fen) {
      // Cleared first, so a short or partial FEN leaves the missing cells empty.
      for (int i = 0; i < 256; ++i) {
         this.cells[i] = 0;
      }

      int col = 3;
      int row = 3;
      int i = 0;
      for (; i < fen.length(); ++i) {
         char c = fen.charAt(i);
         if (c == ' ') {
            break;
         }

         if (c == '/') {
            col = 3;
            ++row;
         } else if (c >= '1' && c <= '9') {
            // A digit skips that many files. For example, "9" skips a whole rank.
            col += c - '0';
         } else {
            int side = c >= 'a' ? 1 : 0;
            int kind = kindOf(Character.toLowerCase(c));
            // A letter that is no piece, or one past file 11 or rank 12, is dropped, but it still
            // takes up a file.
            if (kind > 0 && col <= 11 && row <= 12) {
               this.cells[cellAt(col, row)] = (byte)(flagMask(side) + kind);
            }

            ++col;
         }
      }

      // The side to move is read from the character right after the first space. With no space, or
      // anything but 'b', red moves.
      this.turn = i + 1 < fen.length() && fen.charAt(i + 1) == 'b' ? 1 : 0;
      this.moveCount = 0;
      this.count = 0;
      // The loaded position counts as reached without check.
      this.checks[0] = false;
      this.record();
   }

   private static int kindOf(char c) {
      switch (c) {
      case 'k':
         return KING;
      case 'a':
         return ADVISOR;
      case 'b':
      case 'e':
         return ELEPHANT;
      case 'n':
      case 'h':
         return HORSE;
      case 'r':
         return CHARIOT;
      case 'c':
         return CANNON;
      case 'p':
         return SOLDIER;
      default:
         return 0;
      }
   }

   private static int sideOf(byte piece) {
      return (piece & 16) != 0 ? 1 : 0;
   }

   /**
    * Palace files are 6..8. Its ranks are 10..12 for red and 3..5 for black.
    */
   private static boolean inPalace(int cell, int side) {
      int col = colOf(cell);
      int row = rowOf(cell);
      if (col < 6 || col > 8) {
         return false;
      }

      return side == 0 ? row >= 10 && row <= 12 : row >= 3 && row <= 5;
   }

   /**
    * Whether the cell is on the side's own half, before the river.
    */
   private static boolean onOwnHalf(int cell, int side) {
      // The river lies between ranks 7 and 8.
      return side == 0 ? rowOf(cell) >= 8 : rowOf(cell) <= 7;
   }

   private static int sign(int n) {
      return n > 0 ? 1 : (n < 0 ? -1 : 0);
   }

   /**
    * Pieces strictly between two cells of one file or one rank.
    */
   private int countBetween(int from, int to) {
      // Meant for cells on one file or one rank. For example, from 51 to 55 the step is +1 and
      // cells 52..54 are counted.
      int step = sign(rowOf(to) - rowOf(from)) * 16 + sign(colOf(to) - colOf(from));
      int n = 0;
      for (int cell = from + step; cell != to; cell += step) {
         if (this.cells[cell] != 0) {
            ++n;
         }
      }

      return n;
   }

   /**
    * Whether the piece on from may go to to by the way it moves, whoever is to move and whatever
    * stands on to (the callers check that). The kings facing each other is not a move; inCheck
    * tests it.
    */
   private boolean canReach(int from, int to) {
      byte piece = this.cells[from];
      int side = sideOf(piece);
      int dc = colOf(to) - colOf(from);
      int dr = rowOf(to) - rowOf(from);
      int adc = Math.abs(dc);
      int adr = Math.abs(dr);
      if (adc + adr == 0 || !isOnBoard(to)) {
         return false;
      }

      switch (piece & 7) {
      case KING:
         return adc + adr == 1 && inPalace(to, side);
      case ADVISOR:
         return adc == 1 && adr == 1 && inPalace(to, side);
      case ELEPHANT:
         // Two cells diagonally, never across the river, and not over a piece at the midpoint.
         return adc == 2 && adr == 2 && onOwnHalf(to, side) && this.cells[(from + to) >> 1] == 0;
      case HORSE:
         // One cell straight, then one diagonally outwards; a piece on the straight step blocks.
         if (adc == 1 && adr == 2) {
            return this.cells[from + sign(dr) * 16] == 0;
         }

         if (adc == 2 && adr == 1) {
            return this.cells[from + sign(dc)] == 0;
         }

         return false;
      case CHARIOT:
         return (adc == 0 || adr == 0) && this.countBetween(from, to) == 0;
      case CANNON:
         // Moves like a chariot, but captures by jumping over exactly one piece.
         if (adc != 0 && adr != 0) {
            return false;
         }

         // A quiet move needs a clear line; a capture needs exactly one piece between.
         return this.countBetween(from, to) == (this.cells[to] == 0 ? 0 : 1);
      case SOLDIER:
         // Red goes up the board (towards rank 3), black down; once over the river it may also
         // step sideways.
         int forward = side == 0 ? -1 : 1;
         if (dc == 0 && dr == forward) {
            return true;
         }

         return dr == 0 && adc == 1 && !onOwnHalf(from, side);
      default:
         return false;
      }
   }

   private int findKing(int side) {
      byte king = (byte)(flagMask(side) + KING);
      for (int cell = 0; cell < 256; ++cell) {
         if (this.cells[cell] == king) {
            return cell;
         }
      }

      return -1;
   }

   /**
    * Whether the side's king is attacked, or stands on an open file facing the other king.
    */
   private boolean inCheck(int side) {
      int king = this.findKing(side);
      // With no king there is no check; isGameOver treats a missing king as a loss.
      if (king < 0) {
         return false;
      }

      int other = this.findKing(1 - side);
      // Facing kings count as check even though neither king can reach the other.
      if (other >= 0 && colOf(other) == colOf(king) && this.countBetween(king, other) == 0) {
         return true;
      }

      int enemy = flagMask(1 - side);
      for (int cell = 0; cell < 256; ++cell) {
         if ((this.cells[cell] & enemy) != 0 && this.canReach(cell, king)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Whether the move is one the side to move may try: its own piece, going where that piece
    * goes, onto an empty cell or an enemy piece. Leaving the own king in check is refused later,
    * by applyMove.
    */
   public final boolean isLegal(int move) {
      int from = fromOf(move);
      int to = toOf(move);
      if (!isOnBoard(from) || !isOnBoard(to)) {
         return false;
      }

      int own = flagMask(this.turn);
      // Refuses empty or enemy-held from cells and own-held targets. This is what canReach leaves
      // to its callers.
      if ((this.cells[from] & own) == 0 || (this.cells[to] & own) != 0) {
         return false;
      }

      return this.canReach(from, to);
   }

   /**
    * Whether the side of the piece on from is out of check after the piece goes to to. The board
    * is left as it was.
    */
   private boolean leavesKingSafe(int from, int to) {
      byte piece = this.cells[from];
      byte captured = this.cells[to];
      // The board is changed only for the test. Both cells are put back before returning.
      this.cells[to] = piece;
      this.cells[from] = 0;
      boolean safe = !this.inCheck(sideOf(piece));
      this.cells[from] = piece;
      this.cells[to] = captured;
      return safe;
   }

   /**
    * Makes the move and gives the turn to the other side. A move that leaves the mover's own king
    * in check is not made, and false is returned.
    */
   public final boolean applyMove(int move) {
      int from = fromOf(move);
      int to = toOf(move);
      // isLegal is not called here. Only the piece's presence and the mover's king safety are
      // tested.
      if (this.cells[from] == 0 || !this.leavesKingSafe(from, to)) {
         return false;
      }

      this.cells[to] = this.cells[from];
      this.cells[from] = 0;
      this.turn = 1 - this.turn;
      ++this.moveCount;
      if (this.count == HISTORY - 1) {
         // Too long without a capture: the oldest position is forgotten.
         System.arraycopy(this.history, 1, this.history, 0, HISTORY - 1);
         System.arraycopy(this.checks, 1, this.checks, 0, HISTORY - 1);
         // After the shift, slots 99 and 100 share one array. Clearing 100 makes record allocate a
         // new one instead of overwriting the position in 99.
         this.history[HISTORY - 1] = null;
         --this.count;
      }

      ++this.count;
      // After the turn flips, this is whether the move just made gave check to the side now to
      // move.
      this.checks[this.count] = this.inCheck(this.turn);
      this.record();
      return true;
   }

   /**
    * Called after a capturing move: no earlier position can come back, so the repetition history
    * starts again from this one, and so does the count of moves without a capture.
    */
   public final void consumePiece() {
      // The arrays are swapped, not copied, so slot 0 holds the current position and no two slots
      // share an array.
      byte[] current = this.history[this.count];
      this.history[this.count] = this.history[0];
      this.history[0] = current;
      this.checks[0] = false;
      this.count = 0;
      this.moveCount = 0;
   }

   /**
    * Copies the 90 playing cells of the position into history[count].
    */
   private void record() {
      if (this.history[this.count] == null) {
         this.history[this.count] = new byte[90];
      }

      byte[] position = this.history[this.count];
      int i = 0;
      for (int row = 3; row <= 12; ++row) {
         for (int col = 3; col <= 11; ++col) {
            // Rank by rank from the top, 9 cells each, so index = (row - 3) * 9 + (col - 3).
            position[i++] = this.cells[cellAt(col, row)];
         }
      }
   }

   private boolean samePosition(byte[] a, byte[] b) {
      for (int i = 0; i < 90; ++i) {
         if (a[i] != b[i]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Whether the side to move is in check.
    */
   public final boolean isCheck() {
      return this.inCheck(this.turn);
   }

   /**
    * Whether the side to move has lost: its king is gone, or it has no move that keeps its king
    * safe (checkmate, and in xiangqi also stalemate).
    */
   public final boolean isGameOver() {
      if (this.findKing(this.turn) < 0) {
         return true;
      }

      int own = flagMask(this.turn);
      for (int from = 0; from < 256; ++from) {
         if ((this.cells[from] & own) != 0) {
            for (int to = 0; to < 256; ++to) {
               // Any single safe move ends the search; the board is never changed.
               if (isOnBoard(to) && this.isLegal(encodeMove(from, to)) && this.leavesKingSafe(from, to)) {
                  return false;
               }
            }
         }
      }

      return true;
   }

   /**
    * Repetition: 0 while the current position has been on the board fewer than times times since
    * the last capture. Otherwise a status for repetitionScore: 1, plus 2 if every move of the side that
    * just moved gave check since the first of those times, plus 4 if every move of the side to move
    * did.
    */
   public final int findRepetition(int times) {
      byte[] current = this.history[this.count];
      int seen = 1;
      boolean moverChecks = true;
      boolean otherChecks = true;
      // checks[0] never counts: only moves made since the last capture are looked at.
      for (int i = this.count; i >= 1; --i) {
         // Moves count, count - 2, ... were made by the side that just moved.
         if ((this.count - i) % 2 == 0) {
            moverChecks &= this.checks[i];
         } else {
            otherChecks &= this.checks[i];
         }

         // history[i - 1] has the same side to move as the current position when it is an even
         // number of moves back.
         if ((this.count - (i - 1)) % 2 == 0 && this.samePosition(this.history[i - 1], current)) {
            ++seen;
            if (seen >= times) {
               return 1 | (moverChecks ? 2 : 0) | (otherChecks ? 4 : 0);
            }
         }
      }

      return 0;
   }

   /**
    * The score of a repetition status for the side to move: the side that kept on checking loses,
    * otherwise it is a draw (0).
    */
   public final int repetitionScore(int status) {
      boolean moverChecks = (status & 2) != 0;
      boolean otherChecks = (status & 4) != 0;
      // A positive score means only the side that just moved kept checking. A negative one means
      // only the side to move did.
      if (moverChecks && !otherChecks) {
         return REPETITION_SCORE;
      }

      if (otherChecks && !moverChecks) {
         return -REPETITION_SCORE;
      }

      return 0;
   }
}
