/*
 * Draws and drives a 9-column, 10-row board game on a MIDP canvas over a BoardState whose cells
 * sit in a 256-entry array, with on-board cells read at column and row minus 3. handleInput moves
 * a cursor and applies the local player's moves through selectOrMove and performMoveWithBubble,
 * while performMove applies a move given from outside. paint runs each frame: it slides the moved
 * piece a step per call, hands the turn on through finishTurn, then calls update, which lays the
 * board out on its first run. phase, moving, animating, moveState and the displayTiles snapshot
 * carry state between these steps.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class BoardView {
   private Image boardImage;
   private BoardState state;
   private int cursorCol;
   private int cursorRow;
   /**
    * Board cell of the chosen piece, 0 when none; paint frames it only while moveIndex is 0.
    */
   private int selected;
   /**
    * Encoded last move; nonzero makes paint mark its from and to cells, and it is the move the
    * slide animates.
    */
   private int moveIndex;
   /**
    * 0 makes the next update lay the board out; 2 blocks selection in handleInput and makes paint
    * draw displayTiles; checkGameOver sets 3; performMove sets 1.
    */
   public volatile int phase;
   public boolean initialized;
   private int cellSize;
   private int viewWidth;
   private int viewHeight;
   private int originX;
   private int originY;
   private FrameImage pieces;
   private Image shadowImage;
   private Image pointerImage;
   private short pointerFrame;
   /**
    * Copy of state.cells taken before a local move and at finishTurn; the slide and phase 2 draw
    * from it so the shown board does not jump ahead to the new position.
    */
   private byte[] displayTiles;
   /**
    * -1 means the slide has not started; paint then seeds both with the start square's pixel
    * position.
    */
   private int animX;
   private int animY;
   private boolean moving;
   /**
    * -999 when idle; 2, 4 or 6 after a local move, telling paint to call finishTurn once the piece
    * has arrived.
    */
   private int moveState;
   /**
    * When true, every drawing path mirrors board cells to screen cells with BoardState.mirror.
    */
   public static boolean flipped = false;
   public static boolean animating;
   public static boolean gameOver;
   /**
    * Vertical pixel shift added to everything drawn and taken off again when a tap is turned into
    * a cell.
    */
   private int offsetY = 7;
   /**
    * Last from and to cells the local player tried, stored as bytes so cells above 127 become
    * negative; performMove adds 256 back. Null after a refused attempt.
    */
   public byte[] pendingMove = null;

   public BoardView() {
      this.moveState = -999;
      this.moving = false;
      animating = false;
      flipped = false;
      gameOver = false;
      this.animY = -1;
      this.animX = -1;
      this.cursorCol = 0;
      this.cursorRow = 9;
      this.displayTiles = new byte[256];
      this.pointerFrame = 0;
      this.state = new BoardState();
      this.state = new BoardState();
      this.phase = 0;
      this.initialized = false;
      // The board starts from the first preset; the images sized to the screen wait for update, so
      // only the pointer is loaded here.
      this.state.load(BoardState.presets[0]);
      ResourceLoader.open("/img.av");
      this.pointerImage = ResourceLoader.loadImage("pointer");
      ResourceLoader.close();
   }

   /**
    * Does work only while phase is 0: it sets phase 1, measures the view with 30 px kept free
    * below, and on the first run picks a cell size; then it calls finishTurn when turn is 0 with
    * flipped set, or nonzero without it.
    */
   public final void update() {
      if (this.phase == 0) {
         System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
         this.phase = 1;
         this.viewWidth = GameCanvas.width;
         this.viewHeight = GameCanvas.height - 30;
         if (!this.initialized) {
            this.initialized = true;
            int sizeIndex = 0;
            ResourceLoader.open("/img.av");
            // Largest whole cell that fits 9 by 10, then snapped down to 26, 18 or 13. Example: a
            // 240x320 screen gives min(240/9, 290/10) = 26, so sizeIndex 1, a 234x260 board,
            // originX (240-234)/2 = 3 and originY (290-260)/2 = 15.
            this.cellSize = Math.min(this.viewWidth / 9, this.viewHeight / 10);
            if (this.cellSize >= 26) {
               sizeIndex = 1;
               this.cellSize = 26;
               this.pieces = new FrameImage(ResourceLoader.loadImage("pieces1"), 22, 22);
            } else if (this.cellSize >= 18) {
               sizeIndex = 2;
               this.cellSize = 18;
               this.pieces = new FrameImage(ResourceLoader.loadImage("pieces2"), 18, 18);
            } else {
               sizeIndex = 3;
               this.cellSize = 13;
               this.pieces = new FrameImage(ResourceLoader.loadImage("pieces3"), 12, 12);
            }

            // sizeIndex 1 to 3 picks the shadow and board images matching the chosen cell size.
            this.shadowImage = ResourceLoader.loadImage(new StringBuffer("shadow").append(sizeIndex).toString());
            this.boardImage = ResourceLoader.loadImage(new StringBuffer("board").append(sizeIndex).toString());
            ResourceLoader.close();
            int boardWidth = this.cellSize * 9;
            int boardHeight = this.cellSize * 10;
            this.originX = (this.viewWidth - boardWidth) / 2;
            this.originY = (this.viewHeight - boardHeight) / 2;
         }

         boolean opponentToMove;
         if (this.state.turn == 0) {
            opponentToMove = flipped;
         } else {
            opponentToMove = !flipped;
         }

         if (opponentToMove) {
            this.finishTurn();
         }
      }

   }

   /**
    * Has three paths: while moving but not animating it holds the pre-move board; while moving and
    * animating it advances the slide one step and returns until arrival; otherwise, or on arrival,
    * it draws the full board, markers and cursor, first running finishTurn if a local move's
    * moveState is pending.
    */
   public final void paint(Graphics graphics) {
      if (this.moving) {
         if (!animating) {
            // Board as it was before the move, with the moving piece still on its start square.
            int from = BoardState.fromOf(this.moveIndex);
            // Screen position: mirror the cell when flipped, then take 3 from column and row
            // because on-board cells begin at index 3 in each direction.
            int fromCell = flipped ? BoardState.mirror(from) : from;
            int fromX = this.originX + (BoardState.colOf(fromCell) - 3) * this.cellSize;
            int fromY = this.originY + (BoardState.rowOf(fromCell) - 3) * this.cellSize;
            int marginX;
            int marginY;
            if (GameCanvas.width > 200) {
               marginX = 8;
               marginY = 8;
            } else {
               marginX = 4;
               marginY = 4;
            }

            graphics.drawImage(this.boardImage, this.originX + marginX, this.originY + marginY + this.offsetY, 20);

            // Tiles 9 to 15 become frames 0 to 6 and tiles above 16 frames 7 upward (17 gives 7);
            // tiles 1 to 8 and 16 draw nothing. The start square is skipped and drawn separately
            // below.
            for(int cell = 0; cell < 256; ++cell) {
               if (BoardState.isOnBoard(cell) && cell != from) {
                  byte tile = this.displayTiles[cell];
                  if (tile > 0) {
                     if (tile > 8 && tile < 16) {
                        this.drawPiece(tile - 9, cell, graphics);
                     }

                     if (tile > 16) {
                        this.drawPiece(tile - 10, cell, graphics);
                     }
                  }
               }
            }

            int piece = this.displayTiles[from];
            if (piece > 0) {
               if (piece > 8 && piece < 16) {
                  piece -= 9;
               }

               if (piece > 16) {
                  piece -= 10;
               }
            }

            // Returns without clearing moving, so this same frame repeats until animating becomes
            // true.
            this.pieces.drawFrameSimple(piece, fromX + 1, fromY + 1 + this.offsetY, 0, graphics);
            return;
         }

         int from = BoardState.fromOf(this.moveIndex);
         int to = BoardState.toOf(this.moveIndex);
         int fromCell = flipped ? BoardState.mirror(from) : from;
         int startX = this.originX + (BoardState.colOf(fromCell) - 3) * this.cellSize;
         int startY = this.originY + (BoardState.rowOf(fromCell) - 3) * this.cellSize;
         int toCell = flipped ? BoardState.mirror(to) : to;
         int endX = this.originX + (BoardState.colOf(toCell) - 3) * this.cellSize;
         int endY = this.originY + (BoardState.rowOf(toCell) - 3) * this.cellSize;
         if (this.animX == -1) {
            this.animX = startX;
            this.animY = startY;
         }

         // Piece type of the moved piece, used to pick its movement path.
         byte pieceType;
         // Reads the live state, which already has the piece on its target square; here tiles
         // above 16 lose 17, so both sides give types 0 to 6.
         if ((pieceType = this.state.cells[to]) > 8 && pieceType < 16) {
            pieceType -= 9;
         }

         if (pieceType > 16) {
            pieceType -= 17;
         }

         // A quarter cell per call. With cellSize 26 the step is 6, so a one-cell sideways move
         // goes 6, 12, 18, 24 and then clamps to 26: five paints.
         int step = this.cellSize / 4;
         // These types move both axes one step per call, so an oblique move travels on a slant; a
         // type outside 0 to 6 leaves animX and animY unchanged.
         switch(pieceType) {
         case 0:
         case 1:
         case 2:
         case 4:
         case 5:
         case 6:
            if (startX < endX) {
               if (this.animX + step < endX) {
                  this.animX += step;
               } else {
                  this.animX = endX;
               }
            } else if (startX > endX) {
               if (this.animX - step > endX) {
                  this.animX -= step;
               } else {
                  this.animX = endX;
               }
            }

            if (startY < endY) {
               if (this.animY + step < endY) {
                  this.animY += step;
               } else {
                  this.animY = endY;
               }
            } else if (startY > endY) {
               if (this.animY - step > endY) {
                  this.animY -= step;
               } else {
                  this.animY = endY;
               }
            }
            break;
         case 3:
            // Moves twice as fast along the longer axis.
            if (Math.abs(endX - startX) < Math.abs(endY - startY)) {
               if (startX < endX) {
                  if (this.animX + step < endX) {
                     this.animX += step;
                  } else {
                     this.animX = endX;
                  }
               } else if (startX > endX) {
                  if (this.animX - step > endX) {
                     this.animX -= step;
                  } else {
                     this.animX = endX;
                  }
               }

               if (startY < endY) {
                  if (this.animY + step < endY) {
                     this.animY += step * 2;
                  } else {
                     this.animY = endY;
                  }
               } else if (startY > endY) {
                  if (this.animY - step > endY) {
                     this.animY -= step * 2;
                  } else {
                     this.animY = endY;
                  }
               }
            } else {
               if (startX < endX) {
                  if (this.animX + step < endX) {
                     this.animX += step * 2;
                  } else {
                     this.animX = endX;
                  }
               } else if (startX > endX) {
                  if (this.animX - step > endX) {
                     this.animX -= step * 2;
                  } else {
                     this.animX = endX;
                  }
               }

               if (startY < endY) {
                  if (this.animY + step < endY) {
                     this.animY += step;
                  } else {
                     this.animY = endY;
                  }
               } else if (startY > endY) {
                  if (this.animY - step > endY) {
                     this.animY -= step;
                  } else {
                     this.animY = endY;
                  }
               }
            }
            break;
         default:
            break;
         }

         int marginX;
         int marginY;
         if (GameCanvas.width > 200) {
            marginX = 8;
            marginY = 8;
         } else {
            marginX = 4;
            marginY = 4;
         }

         graphics.drawImage(this.boardImage, this.originX + marginX, this.originY + marginY + this.offsetY, 20);

         for(int cell = 0; cell < 256; ++cell) {
            if (BoardState.isOnBoard(cell) && cell != from) {
               byte tile = this.displayTiles[cell];
               if (tile > 0) {
                  if (tile > 8 && tile < 16) {
                     this.drawPiece(tile - 9, cell, graphics);
                  }

                  if (tile > 16) {
                     this.drawPiece(tile - 10, cell, graphics);
                  }
               }
            }
         }

         int piece = this.displayTiles[from];
         if (piece > 0) {
            if (piece > 8 && piece < 16) {
               piece -= 9;
            }

            if (piece > 16) {
               piece -= 10;
            }
         }

         // The moved piece and its shadow are drawn after all other pieces so they appear above
         // them.
         this.pieces.drawFrameSimple(piece, this.animX + 1, this.animY + 1 + this.offsetY, 0, graphics);
         graphics.drawImage(this.shadowImage, this.animX + 1, this.animY + 1 + this.offsetY, 0);
         boolean arrived;
         if (this.animX == endX && this.animY == endY) {
            // A local move keeps its 2, 4 or 6 so the next paint runs finishTurn; any other value
            // goes back to idle.
            if (this.moveState != 2 && this.moveState != 4 && this.moveState != 6) {
               this.moveState = -999;
            }

            this.animX = -1;
            this.animY = -1;
            this.moving = false;
            arrived = true;
         } else {
            arrived = false;
         }

         // On arrival the code falls through and draws the settled board in this same call.
         if (!arrived) {
            return;
         }
      } else if (this.moveState == 2 || this.moveState == 4 || this.moveState == 6) {
         if (this.phase == 3) {
            System.out.println("asff");
         }

         this.finishTurn();
         this.moveState = -999;
      }

      this.update();
      int marginX;
      int marginY;
      if (GameCanvas.width > 200) {
         marginX = 8;
         marginY = 8;
      } else {
         marginX = 4;
         marginY = 4;
      }

      graphics.drawImage(this.boardImage, this.originX + marginX, this.originY + marginY + this.offsetY, 20);

      for(int cell = 0; cell < 256; ++cell) {
         if (BoardState.isOnBoard(cell)) {
            byte tile;
            // During phase 2 the snapshot copied by finishTurn is drawn instead of the live cells.
            if (this.phase != 2) {
               tile = this.state.cells[cell];
            } else {
               tile = this.displayTiles[cell];
            }

            if (tile > 0) {
               if (tile > 8 && tile < 16) {
                  this.drawPiece(tile - 9, cell, graphics);
               }

               if (tile > 16) {
                  this.drawPiece(tile - 10, cell, graphics);
               }
            }
         }
      }

      int lastFrom = 0;
      int lastTo = 0;
      // With a last move, its from cell gets a filled square and its to cell a frame; a selection
      // made later resets moveIndex to 0, so the selection frame shows instead.
      if (this.moveIndex > 0) {
         lastFrom = BoardState.fromOf(this.moveIndex);
         lastTo = BoardState.toOf(this.moveIndex);
         this.drawMarker(graphics, (short)3, lastFrom);
         this.drawMarker(graphics, (short)2, lastTo);
      } else if (this.selected > 0) {
         this.drawMarker(graphics, (short)2, this.selected);
      }

      // cursorCol and cursorRow are screen positions; mirroring gives the board cell, and
      // drawMarker mirrors it back when drawing.
      int cursor = BoardState.cellAt(this.cursorCol + 3, this.cursorRow + 3);
      if (flipped) {
         cursor = BoardState.mirror(cursor);
      }

      // On a cell already marked, the cursor is a still pointer; elsewhere cells with bit 8 set
      // get the bobbing pointer when not flipped, and cells without it do when flipped.
      if (cursor != lastFrom && cursor != lastTo && cursor != this.selected) {
         if (flipped) {
            if ((this.state.cells[cursor] & 8) != 0) {
               this.drawMarker(graphics, (short)0, cursor);
            } else {
               this.drawMarker(graphics, (short)1, cursor);
            }
         } else if ((this.state.cells[cursor] & 8) == 0) {
            this.drawMarker(graphics, (short)0, cursor);
         } else {
            this.drawMarker(graphics, (short)1, cursor);
         }
      } else {
         this.drawMarker(graphics, (short)0, cursor);
      }

   }

   /**
    * Acts on the cell under the cursor: a piece of the side to move, by flagMask, becomes the
    * selection; any other cell is tried as the target of the selected piece.
    */
   private void selectOrMove() {
      int cell = BoardState.cellAt(this.cursorCol + 3, this.cursorRow + 3);
      if (flipped) {
         cell = BoardState.mirror(cell);
      }

      byte tile = this.state.cells[cell];
      if ((tile & BoardState.flagMask(this.state.turn)) != 0) {
         // Clearing moveIndex makes paint frame the new selection instead of the last move.
         this.moveIndex = 0;
         this.selected = cell;
      } else {
         this.pendingMove = new byte[2];
         this.pendingMove[0] = (byte)this.selected;
         this.pendingMove[1] = (byte)cell;
         // selected 0 means nothing is chosen, so the attempt is refused before any legality
         // check.
         if (this.selected <= 0 || !this.performMoveWithBubble(BoardState.encodeMove(this.selected, cell))) {
            GameTable.showBubble("Nước này không đi được", 65, -1);
            this.pendingMove = null;
         }

      }
   }

   /**
    * Returns true only when isLegal and applyMove both accept the move; the captured tile is read
    * and state.cells copied to displayTiles before applyMove, so the slide shows the board as it
    * was.
    */
   private boolean performMoveWithBubble(int move) {
      if (this.state.isLegal(move)) {
         byte captured = this.state.cells[BoardState.toOf(move)];
         System.arraycopy(this.state.cells, 0, this.displayTiles, 0, 256);
         if (this.state.applyMove(move)) {
            if (captured > 0) {
               this.state.consumePiece();
            }

            this.moving = true;
            // 6 = check, 4 = capture, 2 = plain move
            if (this.state.isCheck()) {
               this.moveState = 6;
            } else if (captured > 0) {
               this.moveState = 4;
            } else {
               this.moveState = 2;
            }

            if (this.moveState == 6) {
               GameTable.showBubble("Chiếu tướng", 65, -1);
            }

            // Clearing the selection and storing the move makes paint mark and animate this move.
            this.selected = 0;
            this.moveIndex = move;
            return true;
         }

         GameTable.showBubble("Nước này không đi được", 65, -1);
      }

      return false;
   }

   /**
    * kind 0 draws the pointer, 1 a bobbing pointer, 2 a double frame around the cell and 3 a
    * filled square half a cell wide in its centre; cell is a board cell, mirrored to the screen
    * when flipped.
    */
   private void drawMarker(Graphics graphics, short kind, int cell) {
      if (flipped) {
         cell = BoardState.mirror(cell);
      }

      int cellX = this.originX + (BoardState.colOf(cell) - 3) * this.cellSize;
      int cellY = this.originY + (BoardState.rowOf(cell) - 3) * this.cellSize;
      int frameSize;
      // Outer size of the kind 2 frame for each cell size; 13 px cells take the last branch, 14.
      if (this.cellSize == 36) {
         frameSize = 34;
      } else if (this.cellSize == 26) {
         frameSize = 25;
      } else if (this.cellSize == 18) {
         frameSize = 20;
      } else {
         frameSize = 14;
      }

      switch(kind) {
      case 0:
         // Anchor 20 is TOP|LEFT, so the pointer's top-left corner sits 3 px left of the cell
         // centre.
         graphics.drawImage(this.pointerImage, cellX + this.cellSize / 2 - 3, cellY + this.cellSize / 2 + this.offsetY, 20);
         break;
      case 1:
         // pointerFrame advances only on kind 1 draws and cycles 0 to 5, so the pointer sits 3 px
         // lower for three draws and back up for three.
         this.pointerFrame = (short)((this.pointerFrame + 1) % 6);
         if (this.pointerFrame < 3) {
            graphics.drawImage(this.pointerImage, cellX + this.cellSize / 2 - 3, cellY + this.cellSize / 2 + this.offsetY, 20);
         } else {
            graphics.drawImage(this.pointerImage, cellX + this.cellSize / 2 - 3, cellY + this.cellSize / 2 + 3 + this.offsetY, 20);
         }
         break;
      case 2:
         graphics.setColor(14811136);
         graphics.drawRect(cellX - 1, cellY - 1 + this.offsetY, frameSize, frameSize);
         graphics.drawRect(cellX, cellY + this.offsetY, frameSize - 2, frameSize - 2);
         break;
      case 3:
         graphics.setColor(14811136);
         graphics.fillRect(cellX + this.cellSize / 4, cellY + this.cellSize / 4 + this.offsetY, this.cellSize / 2, this.cellSize / 2);
      }

   }

   /**
    * cell is a board cell; frames are 22 px in 26 px cells and 12 px in 13 px cells and get a 1 px
    * inset, while 18 px frames fill 18 px cells with none.
    */
   private void drawPiece(int frame, int cell, Graphics graphics) {
      if (flipped) {
         cell = BoardState.mirror(cell);
      }

      int cellX = this.originX + (BoardState.colOf(cell) - 3) * this.cellSize;
      int cellY = this.originY + (BoardState.rowOf(cell) - 3) * this.cellSize;
      if (this.cellSize == 18) {
         this.pieces.drawFrameSimple(frame, cellX, cellY + this.offsetY, 0, graphics);
      } else {
         this.pieces.drawFrameSimple(frame, cellX + 1, cellY + 1 + this.offsetY, 0, graphics);
      }

   }

   /**
    * Sets phase 3 on a finished game, a found repetition, or when moveCount reaches 100; gameOver is
    * set only on isGameOver or a repetition value below -9800.
    */
   public final boolean checkGameOver() {
      if (this.state.isGameOver()) {
         gameOver = true;
         this.phase = 3;
         return true;
      } else {
         int repetition = this.state.findRepetition(3);
         if (repetition > 0) {
            if (this.state.repetitionScore(repetition) < -9800) {
               gameOver = true;
            }

            this.phase = 3;
            return true;
         } else if (this.state.moveCount == 100) {
            this.phase = 3;
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Unless checkGameOver ends play, switches to phase 2 and snapshots the board, which blocks
    * selection and freezes what paint shows until the phase changes, as performMove does by
    * setting 1.
    */
   private void finishTurn() {
      if (!this.checkGameOver()) {
         this.phase = 2;
         System.arraycopy(this.state.cells, 0, this.displayTiles, 0, 256);
      }
   }

   /**
    * Applies a move given as two cells, with no isLegal check, then starts the slide by setting
    * moving and animating; the slide draws displayTiles as last copied, for example by finishTurn.
    */
   public final void performMove(int from, int to) {
      // Negative values are byte-wrapped cells, the form pendingMove stores them in; adding 256
      // restores them, so -56 becomes 200.
      if (from < 0) {
         from += 256;
      }

      if (to < 0) {
         to += 256;
      }

      int move = BoardState.encodeMove(from, to);
      byte captured = this.state.cells[BoardState.toOf(move)];
      this.state.applyMove(move);
      if (captured > 0) {
         this.state.consumePiece();
      }

      if (this.state.isCheck()) {
         GameTable.showBubble("Chiếu tướng", 65, -1);
      }

      this.moveIndex = move;
      this.phase = 1;
      if (this.phase == 3) {
         this.animY = 0;
      }

      this.moving = true;
      animating = true;
   }

   /**
    * Ignored while a slide runs. Key slot 5 acts on the cursor cell before this call's cursor
    * movement; slots 2 and 8 move up and down, 4 and 6 left and right.
    */
   public final void handleInput() {
      if (this.moving) {
         return;
      }

      int dx = 0;
      int dy = 0;
      if (this.phase != 2 && GameCanvas.keys[5]) {
         this.selectOrMove();
      }

      if (GameCanvas.keys[2]) {
         dy = -1;
      }

      if (GameCanvas.keys[8]) {
         dy = 1;
      }

      if (GameCanvas.keys[4]) {
         dx = -1;
      }

      if (GameCanvas.keys[6]) {
         dx = 1;
      }

      // Wraps at the edges: column 0 moving left gives (0 - 1 + 9) % 9 = 8.
      this.cursorCol = (this.cursorCol + dx + 9) % 9;
      this.cursorRow = (this.cursorRow + dy + 10) % 10;
      if (GameCanvas.pointerPressed) {
         int marginX;
         int marginY;
         if (GameCanvas.width > 200) {
            marginX = 8;
            marginY = 8;
         } else {
            marginX = 4;
            marginY = 4;
         }

         // The hit rectangle begins at originX and marginY below originY + offsetY, and is 10 px
         // taller than the board image.
         if (GameCanvas.pointerInside(this.originX, this.originY + marginY + this.offsetY, this.boardImage.getWidth() + marginX, this.boardImage.getHeight() + 10)) {
            // The tapped position is converted to a cell by integer division, relative to where the
            // cells are drawn (offsetY lower); the margins round the board fall to its edge cells.
            int col = Math.min((GameCanvas.pointerX - this.originX) / this.cellSize, 8);
            int row = Math.min((GameCanvas.pointerY - this.originY - this.offsetY) / this.cellSize, 9);
            this.cursorCol = col;
            this.cursorRow = row;
            // Outside phase 2 a tap selects or moves at once and asks the canvas to repaint.
            if (this.phase != 2) {
               this.selectOrMove();
               GameCanvas.refresh();
            }
         }
      }
   }
}
