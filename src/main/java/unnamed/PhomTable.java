package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The Phỏm card table (game code 7): up to four players, nine cards each. On a turn a player
 * draws from the pile or takes ("ăn") the card the player before discarded, with cards of the hand
 * that make a set with it, then discards one card. On the last turn the player lays down sets
 * ("hạ") and may add cards to the sets of others ("gửi") before the last discard. The server
 * deals, keeps the pile and the turns, and scores.
 * <p>
 * Messages from the server (after room and table), as PhomPacketHandler reads them:
 * <ul>
 * <li>20 deal: byte first seat, 9 card ids (the local hand), int cards in the pile, int turn
 * seconds.</li>
 * <li>68 step, to the player on turn: byte 0 draw or take, 1 discard, 2 lay down, 3 add cards.</li>
 * <li>67 drew: boolean mine, [byte card, to the drawer only].</li>
 * <li>64 took: int player, boolean ok, [byte card], byte seat taken from; not ok goes to the asker
 * only.</li>
 * <li>21 discarded: int player, int next player, byte card (-1 none), [byte cards in the pile].</li>
 * <li>65 sets: int player, boolean ok, boolean won ("ù"), 4 ints (unused), the player's laid cards
 * with -1 between sets; not ok goes to the asker only.</li>
 * <li>49 points: int player, int points left in the hand (-1 no set, "móm").</li>
 * <li>51 hands shown: 4 ints (unused), 4 int points by seat, cards by seat each ended by -1.</li>
 * <li>62 the table as it stands, for a player who sits down during a round: byte seat on turn,
 * int cards in the pile, int turn seconds, int step, taken cards by seat (up to 3, -1 ends early,
 * -2 for an empty seat), then discards by seat each ended by -1.</li>
 * <li>63 winner: byte seat. 69 a player left: int player, 4 ints (unused). 70 round over: int
 * (unused).</li>
 * </ul>
 * Requests go through PhomPacketSender: 63 draw, 64 take (the hand cards, then the card taken), 21
 * discard, 65 lay down, 68 add cards to the sets of a seat, 67 with no cards to end adding.
 */
public final class PhomTable extends GameTable {
    private static PhomTable instance;
    private static final int NO_STEP = -1;
    private Vector hand = new Vector();
    private int cursor;
    /**
     * What the local player must do now (see message 68); NO_STEP when it is not its turn.
     */
    private int step = NO_STEP;
    /**
     * The step before the last request, given back when the server refuses it.
     */
    private int requestedStep = NO_STEP;
    private int turnSeat = -1;
    private int pileCount;
    private int lastDiscardSeat = -1;
    private int[] handCount = new int[4];
    /**
     * Each seat keeps at most 4 discards, 3 taken cards and 12 entries of laid cards and
     * separators.
     */
    private int[][] discards = new int[4][4];
    private int[] discardCount = new int[4];
    private int[][] taken = new int[4][3];
    private int[] takenCount = new int[4];
    /**
     * Laid cards by seat, -1 between sets and after the last.
     */
    private int[][] sets = new int[4][12];
    private int[] setCardCount = new int[4];
    /**
     * Points left in each seat's hand; -2 while unknown, -1 for "móm".
     */
    private int[] points = new int[4];
    /**
     * Every seat's hand once shown at the end (message 51), else null.
     */
    private int[][] shownHands;
    private int winnerSeat = -1;
    private int[] moneyAtDeal = new int[4];
    private int nextGroup = 1;
    private boolean showSets;
    private MenuItem mainItem;
    private MenuItem sortItem;
    private MenuItem clearItem;
    private MenuItem switchItem;

    public static PhomTable getInstance() {
        if (instance == null) {
            instance = new PhomTable();
        }
        return instance;
    }

    public PhomTable() {
        this.mainItem = new MenuItem("Bốc", new PlayAction(this));
        this.sortItem = new MenuItem("Xếp", new SortHandAction(this));
        this.clearItem = new MenuItem("Bỏ chọn", new DeselectAction(this));
        this.switchItem = new MenuItem("Xem phỏm", new SwitchPanelAction(this));
        clearRound();
    }

    private void clearRound() {
        this.hand.removeAllElements();
        this.cursor = 0;
        this.step = NO_STEP;
        this.turnSeat = -1;
        this.lastDiscardSeat = -1;
        this.shownHands = null;
        this.winnerSeat = -1;
        this.nextGroup = 1;
        this.showSets = false;
        for (int i = 0; i < 4; i++) {
            this.handCount[i] = 0;
            this.discardCount[i] = 0;
            this.takenCount[i] = 0;
            this.setCardCount[i] = 0;
            // A value of -2 means the points are not known yet, so no points text is painted.
            this.points[i] = -2;
            for (int j = 0; j < 12; j++) {
                this.sets[i][j] = -1;
            }
        }
    }

    private static boolean isMe(int playerId) {
        return playerId == GameMidlet.player.id;
    }

    private void restartTimer(int playerId) {
        this.timerPlayer = playerId;
        timerStart = System.currentTimeMillis() + turnTime * 1000;
    }

    private Card cardAt(int i) {
        return (Card) this.hand.elementAt(i);
    }

    private int findInHand(int id) {
        for (int i = 0; i < this.hand.size(); i++) {
            if (cardAt(i).value == id) {
                return i;
            }
        }
        return -1;
    }

    private void removeFromHand(int id) {
        int i = findInHand(id);
        if (i >= 0) {
            this.hand.removeElementAt(i);
            // The cursor is kept inside the hand; an empty hand leaves it at 0.
            if (this.cursor >= this.hand.size()) {
                this.cursor = this.hand.size() - 1;
            }
            if (this.cursor < 0) {
                this.cursor = 0;
            }
        }
    }

    /**
     * The ids of the selected cards of the hand.
     */
    private int[] selectedIds() {
        int n = 0;
        for (int i = 0; i < this.hand.size(); i++) {
            if (cardAt(i).selected) {
                n++;
            }
        }
        int[] ids = new int[n];
        n = 0;
        for (int i = 0; i < this.hand.size(); i++) {
            if (cardAt(i).selected) {
                ids[n++] = cardAt(i).value;
            }
        }
        return ids;
    }

    /**
     * The card the player on turn may take: the last discard of the seat that discarded last.
     */
    private int takeableCard() {
        // Returns -1 when no one has discarded yet or the last discarding seat has no discards
        // left.
        if (this.lastDiscardSeat < 0 || this.discardCount[this.lastDiscardSeat] == 0) {
            return -1;
        }
        return this.discards[this.lastDiscardSeat][this.discardCount[this.lastDiscardSeat] - 1];
    }

    /**
     * Whether the selection makes a set with the card that can be taken.
     */
    private boolean canTake() {
        int card = takeableCard();
        int[] ids = selectedIds();
        // Taking needs at least two cards of the hand plus the taken card.
        if (card < 0 || ids.length < 2) {
            return false;
        }
        int[] all = new int[ids.length + 1];
        System.arraycopy(ids, 0, all, 0, ids.length);
        all[ids.length] = card;
        return Card.isSet(all, all.length);
    }

    /**
     * The seat (other than the local one) whose laid sets take all the selected cards as one more
     * run or kind; -1 if none.
     */
    private int sendTarget(int[] ids) {
        for (int seat = 0; seat < 4; seat++) {
            if (seat == mySeat) {
                continue;
            }
            int start = 0;
            // The extra pass at i == 12 closes a set that runs to the end of the row with no -1
            // after it.
            for (int i = 0; i <= 12; i++) {
                if (i == 12 || this.sets[seat][i] == -1) {
                    int length = i - start;
                    // Two -1 entries in a row give a length of 0 and are skipped.
                    if (length > 0) {
                        int[] all = new int[length + ids.length];
                        System.arraycopy(this.sets[seat], start, all, 0, length);
                        System.arraycopy(ids, 0, all, length, ids.length);
                        if (Card.isSet(all, all.length)) {
                            return seat;
                        }
                    }
                    // The next set starts after the -1 separator.
                    start = i + 1;
                }
            }
        }
        return -1;
    }

    private void awaitAnswer(int nextStep) {
        // The step is kept so that a refusal (onTake or onMelds with ok false) can give it back;
        // the step itself becomes NO_STEP first, so the key cannot send the same request twice
        // while the answer is on its way.
        this.requestedStep = this.step;
        this.step = nextStep;
    }

    /**
     * The main key of the turn: draw or take, discard, put the selection in a set, or add the
     * selection to the sets of another player.
     */
    public final void onPlay() {
        GameCanvas.resetKeys();
        switch (this.step) {
            case 0:
                if (canTake()) {
                    int[] ids = selectedIds();
                    awaitAnswer(NO_STEP);
                    PhomPacketSender.getInstance().take(roomId, tableId, ids, (byte) takeableCard());
                } else {
                    awaitAnswer(NO_STEP);
                    PhomPacketSender.getInstance().draw(roomId, tableId);
                }
                return;
            case 1: {
                int[] ids = selectedIds();
                int card;
                if (ids.length == 1) {
                    card = ids[0];
                } else if (ids.length == 0 && this.hand.size() > 0) {
                    // With nothing selected, the card under the cursor is discarded.
                    card = cardAt(this.cursor).value;
                } else {
                    showBubble("Chọn một cây để đánh", 40, -1);
                    return;
                }
                // The card comes from the selection or from the cursor, so it is in the hand and
                // the index found is never -1. A card taken this turn cannot be discarded.
                if (cardAt(findInHand(card)).eaten) {
                    showBubble("Không được đánh cây đã ăn", 40, -1);
                    return;
                }
                awaitAnswer(NO_STEP);
                PhomPacketSender.getInstance().discard(roomId, tableId, (byte) card);
                return;
            }
            case 2: {
                int[] ids = selectedIds();
                // At most three sets, marked by types 1 to 3; type 0 means the card is in no set.
                if (this.nextGroup > 3 || !Card.isSet(ids, ids.length)) {
                    showBubble("Không phải phỏm", 40, -1);
                    return;
                }
                for (int i = 0; i < this.hand.size(); i++) {
                    if (cardAt(i).selected) {
                        cardAt(i).selected = false;
                        cardAt(i).type = (byte) this.nextGroup;
                    }
                }
                this.nextGroup++;
                sortHand();
                return;
            }
            case 3: {
                int[] ids = selectedIds();
                // At most five cards can be added at once, matching the five slots sent.
                int seat = ids.length == 0 || ids.length > 5 ? -1 : sendTarget(ids);
                if (seat < 0) {
                    showBubble("Không gửi được", 40, -1);
                    return;
                }
                // Unused slots are -1. For example, ids {12, 13} are sent as {12, 13, -1, -1, -1}.
                int[] values = new int[5];
                for (int i = 0; i < 5; i++) {
                    values[i] = i < ids.length ? ids[i] : -1;
                }
                awaitAnswer(NO_STEP);
                PhomPacketSender.getInstance().addToSets(roomId, tableId, values, seat);
                return;
            }
            default:
                return;
        }
    }

    /**
     * "Tiếp tục": sends the sets put together (none is "móm") when laying down, or ends adding
     * cards to the sets of others.
     */
    protected final void onContinue() {
        if (this.step == 2) {
            // The sets go first, set by set, then the rest of the hand; the sender reads ten cards.
            Card[] ordered = new Card[Math.max(10, this.hand.size())];
            int n = 0;
            for (int group = 1; group <= 3; group++) {
                for (int i = 0; i < this.hand.size(); i++) {
                    if (cardAt(i).type == group) {
                        ordered[n++] = cardAt(i);
                    }
                }
            }
            for (int i = 0; i < this.hand.size(); i++) {
                if (cardAt(i).type == 0) {
                    ordered[n++] = cardAt(i);
                }
            }
            while (n < ordered.length) {
                ordered[n++] = new Card((byte) -1);
            }
            awaitAnswer(NO_STEP);
            PhomPacketSender.getInstance().layDown(roomId, tableId, ordered);
        } else if (this.step == 3) {
            awaitAnswer(NO_STEP);
            PhomPacketSender.getInstance().endAdding(roomId, tableId, new int[0]);
        }
    }

    /**
     * Sorts the hand: cards put in a set first, then by rank and suit.
     */
    public final void sortHand() {
        for (int i = 1; i < this.hand.size(); i++) {
            for (int j = i; j > 0 && sortKey(cardAt(j - 1)) > sortKey(cardAt(j)); j--) {
                Object t = this.hand.elementAt(j);
                this.hand.setElementAt(this.hand.elementAt(j - 1), j);
                this.hand.setElementAt(t, j - 1);
            }
        }
    }

    private static int sortKey(Card c) {
        // Cards in set 1 to 3 sort before the cards in no set, which are treated as group 9. For
        // example, card 5 in set 2 gives 205 and card 5 in no set gives 905. The groups stay apart
        // only while ids are below 100.
        int group = c.type == 0 ? 9 : c.type;
        return group * 100 + c.value;
    }

    /**
     * Drops the selection; while laying down, also undoes the sets put together.
     */
    public static void deselect(PhomTable table) {
        for (int i = 0; i < table.hand.size(); i++) {
            table.cardAt(i).selected = false;
            if (table.step == 2) {
                table.cardAt(i).type = 0;
            }
        }
        if (table.step == 2) {
            table.nextGroup = 1;
        }
    }

    /**
     * Shows or hides the panel with every player's laid sets.
     */
    public static void switchPanel(PhomTable table) {
        table.showSets = !table.showSets;
        table.switchItem.text = table.showSets ? "Đóng" : "Xem phỏm";
    }

    // ---- messages from the server ----

    public final void onDeal(byte firstSeat, Vector cards, int pile, int seconds) {
        // A new deal drops everything kept from the last round.
        clearRound();
        playing = true;
        roundEnding = false;
        roundFinished = false;
        for (int i = 0; i < cards.size(); i++) {
            this.hand.addElement(cards.elementAt(i));
        }
        sortHand();
        for (int seat = 0; seat < seatCount; seat++) {
            Player p = (Player) players.elementAt(seat);
            if (p.id != -1) {
                // Every occupied seat starts with as many cards as the local hand was dealt.
                this.handCount[seat] = cards.size();
                this.moneyAtDeal[seat] = p.getMoney();
            }
        }
        this.pileCount = pile;
        turnTime = seconds;
        this.turnSeat = firstSeat;
        restartTimer(seatId(firstSeat));
        reorderAndPlace();
    }

    private static int seatId(int seat) {
        if (seat < 0 || seat >= players.size()) {
            return -1;
        }
        return ((Player) players.elementAt(seat)).id;
    }

    private void reorderAndPlace() {
        resetPositions();
        // Clearing the cached background makes it redraw for the new seating.
        BaseScreen.backgroundCache = null;
    }

    public final void onStep(byte newStep) {
        this.step = newStep;
        // A new step means the last request was answered.
        this.requestedStep = NO_STEP;
        this.turnSeat = mySeat;
        // Laying down starts with no sets put together.
        if (newStep == 2) {
            this.nextGroup = 1;
            for (int i = 0; i < this.hand.size(); i++) {
                cardAt(i).type = 0;
            }
        }
        // The countdown restarts only when it was not already running for the local player, so the
        // steps within one turn do not reset it.
        if (this.timerPlayer != GameMidlet.player.id) {
            restartTimer(GameMidlet.player.id);
        }
        showBubble(stepText(newStep), 40, GameMidlet.player.id);
    }

    private static String stepText(int step) {
        switch (step) {
            case 0:
                return "Bốc hoặc ăn bài";
            case 1:
                return "Đánh một cây";
            case 2:
                return "Hạ phỏm";
            case 3:
                return "Gửi bài";
            default:
                return "";
        }
    }

    /**
     * The player on turn drew from the pile; the drawer also gets the card.
     */
    public final void onDraw(boolean mine, byte card) {
        // Every draw, by any player, takes one card off the pile.
        this.pileCount--;
        // A card of -1 means the card was not sent, so it is counted the way another player's draw
        // is.
        if (mine && card != -1) {
            Card c = new Card(card);
            c.selected = true;
            this.hand.addElement(c);
            // The drawn card becomes the only selected card, and the cursor moves onto it.
            clearSelectionExcept(c);
        } else if (this.turnSeat >= 0) {
            this.handCount[this.turnSeat]++;
        }
    }

    private void clearSelectionExcept(Card keep) {
        for (int i = 0; i < this.hand.size(); i++) {
            if (cardAt(i) != keep) {
                cardAt(i).selected = false;
            } else {
                this.cursor = i;
            }
        }
    }

    public final void onTake(boolean ok, byte card, int playerId, byte fromSeat) {
        if (!ok) {
            this.step = this.requestedStep;
            showBubble("Không ăn được", 40, -1);
            return;
        }
        int seat = findSeat(playerId);
        // The taken card leaves the discard row of the seat it came from, even when the taker's
        // seat is not found.
        if (fromSeat >= 0 && fromSeat < 4 && this.discardCount[fromSeat] > 0) {
            this.discardCount[fromSeat]--;
        }
        if (seat < 0) {
            return;
        }
        // At most three taken cards are kept for each seat.
        if (this.takenCount[seat] < 3) {
            this.taken[seat][this.takenCount[seat]++] = card;
        }
        if (isMe(playerId)) {
            Card c = new Card(card);
            // The eaten flag blocks discarding the card and frames it in the hand.
            c.eaten = true;
            this.hand.addElement(c);
            // With null, every card is deselected and the cursor stays where it was.
            clearSelectionExcept(null);
        } else {
            this.handCount[seat]++;
        }
        showBubble("Ăn", 30, playerId);
    }

    public final void onDiscard(int playerId, int nextId, byte card, byte pile) {
        int seat = findSeat(playerId);
        if (card != -1 && seat >= 0) {
            // At most four discards are kept for each seat; any further ones are not recorded.
            if (this.discardCount[seat] < 4) {
                this.discards[seat][this.discardCount[seat]++] = card;
            }
            // The seat that discarded last decides which card the next player may take.
            this.lastDiscardSeat = seat;
            this.pileCount = pile;
            if (isMe(playerId)) {
                removeFromHand(card);
            } else {
                this.handCount[seat]--;
            }
        }
        // The local turn ends with its own discard, even when no card came with the message.
        if (isMe(playerId)) {
            this.step = NO_STEP;
        }
        this.turnSeat = findSeat(nextId);
        // A next player of -1 means no one is on turn; the countdown stops.
        if (nextId == -1) {
            this.timerPlayer = -1;
            timerStart = 0;
            return;
        }
        restartTimer(nextId);
    }

    public final void onMelds(boolean ok, int[] cards, boolean won, int playerId) {
        if (!ok) {
            this.step = this.requestedStep;
            showBubble("Phỏm không hợp lệ", 40, -1);
            return;
        }
        int seat = findSeat(playerId);
        if (seat < 0) {
            return;
        }
        int count = 0;
        for (int i = 0; i < 12; i++) {
            // The cards array must hold at least 12 entries; it replaces the whole row, separators
            // included.
            this.sets[seat][i] = cards[i];
            if (cards[i] != -1) {
                count++;
                // A card laid anywhere has left the local hand.
                removeFromHand(cards[i]);
            }
        }
        // The seat on turn laid these cards or added them to another seat's sets.
        int added = count - this.setCardCount[seat];
        this.setCardCount[seat] = count;
        // The local hand is counted by the hand vector, not by handCount, so only other seats are
        // adjusted here.
        if (this.turnSeat >= 0 && this.turnSeat != mySeat) {
            this.handCount[this.turnSeat] -= added;
        }
        for (int i = 0; i < this.hand.size(); i++) {
            cardAt(i).type = 0;
        }
        if (won) {
            showBubble("Ù!", 65, playerId);
        }
    }

    public final void onScoreUpdate(int playerId, int handPoints) {
        int seat = findSeat(playerId);
        if (seat < 0) {
            return;
        }
        this.points[seat] = handPoints;
        showBubble(handPoints < 0 ? "Móm" : new StringBuffer().append(handPoints).append(" điểm").toString(), 50, playerId);
    }

    public final void onHandsShown(int[] seatPoints, int[][] hands) {
        roundEnding = true;
        this.step = NO_STEP;
        this.shownHands = hands;
        for (int seat = 0; seat < 4; seat++) {
            this.points[seat] = seatPoints[seat];
        }
        this.timerPlayer = -1;
        timerStart = 0;
    }

    /**
     * Message 62: the table as it stands, for a player who sits down during a round.
     */
    public final void onTableState(byte seatOnTurn, int pile, int seconds, int[][] seatDiscards, int[][] seatTaken, int stepNow) {
        clearRound();
        playing = true;
        this.pileCount = pile;
        turnTime = seconds;
        this.turnSeat = seatOnTurn;
        for (int seat = 0; seat < 4; seat++) {
            for (int i = 0; i < 4; i++) {
                if (seatDiscards[seat][i] != -1) {
                    // Only entries that are not -1 are kept. lastDiscardSeat ends on the highest
                    // seat that has any discard.
                    this.discards[seat][this.discardCount[seat]++] = seatDiscards[seat][i];
                    this.lastDiscardSeat = seat;
                }
            }
            for (int i = 0; i < 3; i++) {
                // The test >= 0 skips both -1, which ends a seat's list, and -2, which marks an
                // empty seat.
                if (seatTaken[seat][i] >= 0) {
                    this.taken[seat][this.takenCount[seat]++] = seatTaken[seat][i];
                }
            }
        }
        // Only the local player acts on the step; for other seats the step stays NO_STEP from
        // clearRound.
        if (seatOnTurn == mySeat) {
            this.step = stepNow;
        }
        restartTimer(seatId(seatOnTurn));
        reorderAndPlace();
    }

    public final void onWinner(byte seat) {
        this.winnerSeat = seat;
        int id = seatId(seat);
        Player p = findPlayer(id);
        if (p != null) {
            showBubble(new StringBuffer().append(p.name).append(" thắng").toString(), 65, -1);
        }
    }

    public final void onPlayerLeft(int playerId) {
        int seat = findSeat(playerId);
        if (seat >= 0) {
            this.handCount[seat] = 0;
        }
    }

    /**
     * The round is over: the results (points left and money won, by seat) go to the results
     * screen, shown once the end message is acknowledged.
     */
    public final void onRoundEnd() {
        Vector results = new Vector();
        for (int seat = 0; seat < seatCount; seat++) {
            Player p = (Player) players.elementAt(seat);
            if (p.id != -1) {
                ResultEntry entry = new ResultEntry();
                entry.playerId = p.id;
                entry.name = p.name;
                entry.kind = (byte) (seat == this.winnerSeat ? 1 : 0);
                // The points left in the hand count against the player. For example, 12 points
                // gives -12; móm (-1) and unknown (-2) give 0.
                entry.delta = this.points[seat] > 0 ? -this.points[seat] : 0;
                // The money won is the difference from the money noted at the deal.
                entry.gold = p.getMoney() - this.moneyAtDeal[seat];
                results.addElement(entry);
            }
        }
        ResultsScreen.getInstance().results = results;
        this.step = NO_STEP;
        this.timerPlayer = -1;
        timerStart = 0;
        roundFinished = true;
        showPrompt("Ván đã kết thúc");
    }

    protected final void resetFlags() {
        super.resetFlags();
        clearRound();
    }

    // ---- input ----

    /**
     * Arrow keys move between cards, so they are dropped after the base key handling.
     */
    public final void processKeys() {
        super.processKeys();
        if (GameCanvas.keys[2] || GameCanvas.keys[8] || GameCanvas.keys[4] || GameCanvas.keys[6]) {
            GameCanvas.resetKeys();
        }
    }

    public final void update() {
        super.update();
        if (!playing) {
            updateStartButton();
            return;
        }
        // Once the time is up, timerStart is set to 0, which hides the countdown.
        if ((timerStart != 0L) && ((timerNow = System.currentTimeMillis()) > timerStart)) {
            timerStart = 0L;
        }
        updateCommands();
        // No card input while the round is ending or while the hand is empty, so cardAt always
        // gets a valid index below.
        if (roundEnding || this.hand.size() == 0) {
            return;
        }
        // 4 and 6 move along the hand; 2 picks the card up (selects it) and 8 puts it back.
        if (GameCanvas.keys[4]) {
            // The cursor moves left and wraps around. For example, from 0 in a hand of 9 it goes
            // to (0 + 8) % 9 = 8.
            this.cursor = (this.cursor + this.hand.size() - 1) % this.hand.size();
        }
        if (GameCanvas.keys[6]) {
            this.cursor = (this.cursor + 1) % this.hand.size();
        }
        if (GameCanvas.keys[2]) {
            cardAt(this.cursor).selected = true;
        }
        if (GameCanvas.keys[8]) {
            cardAt(this.cursor).selected = false;
        }
        if (GameCanvas.keys[10]) {
            GameCanvas.keys[10] = false;
            deselect(this);
        }
        if (GameCanvas.pointerPressed) {
            int index = cardUnderPointer();
            if (index >= 0) {
                this.cursor = index;
                // A tap moves the cursor to the card and toggles its selection.
                cardAt(index).selected = !cardAt(index).selected;
            }
        }
    }

    private void updateCommands() {
        rightCommand = menuCommand;
        boolean anySelected = selectedIds().length > 0;
        switch (this.step) {
            case 0:
                this.mainItem.text = canTake() ? "Ăn" : "Bốc";
                leftCommand = this.mainItem;
                centerCommand = anySelected ? this.clearItem : this.sortItem;
                break;
            case 1:
                leftCommand = playCommand;
                centerCommand = anySelected ? this.clearItem : this.sortItem;
                break;
            case 2:
            case 3:
                this.mainItem.text = this.step == 2 ? "Hạ" : "Gửi";
                leftCommand = this.mainItem;
                centerCommand = anySelected ? this.clearItem : continueCommand;
                break;
            default:
                leftCommand = this.switchItem;
                centerCommand = roundEnding ? null : this.sortItem;
                break;
        }
    }

    // ---- painting ----

    private int cardWidth() {
        return slotWidth;
    }

    private int cardHeight() {
        return slotHeight;
    }

    private int handTop() {
        return GameCanvas.height - cardHeight() - 22;
    }

    private int handStep() {
        int n = this.hand.size();
        if (n < 2) {
            return cardWidth();
        }
        // Cards overlap so the hand fits the screen. For example, a width of 240, card width of 40
        // and 10 cards give (240 - 8 - 40) / 9 = 21 pixels per card.
        return Math.min(cardWidth(), (GameCanvas.width - 8 - cardWidth()) / (n - 1));
    }

    private int handLeft() {
        int n = this.hand.size();
        int width = n == 0 ? 0 : handStep() * (n - 1) + cardWidth();
        // The hand is centred; its width is the steps between cards plus one full card.
        return (GameCanvas.width - width) / 2;
    }

    private int cardUnderPointer() {
        int step = handStep();
        int left = handLeft();
        // The hit area reaches up by the lift, so raised (selected) cards can also be tapped.
        int top = handTop() - cardHeight() / 4;
        // The top card of the fan is the last one that covers the point.
        for (int i = this.hand.size() - 1; i >= 0; i--) {
            int x = left + i * step;
            if (GameCanvas.pointerInside(x, top, cardWidth(), cardHeight() + cardHeight() / 4)) {
                return i;
            }
        }
        return -1;
    }

    public final void paint(Graphics g) {
        paintTable(g);
        if (!playing && !roundEnding) {
            paintAvatars(g);
        } else {
            // Translation and clip are reset so that seats and the hand are painted in screen
            // coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
            paintPlayers(g);
            paintRound(g);
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        super.paint(g);
    }

    private void paintRound(Graphics g) {
        int mw = Math.max(12, cardWidth() * 2 / 5);
        int mh = Math.max(16, cardHeight() * 2 / 5);
        // The draw pile in the middle.
        int pileX = GameCanvas.centerX - mw / 2;
        int pileY = GameCanvas.centerY - mh - 10;
        if (this.pileCount > 0) {
            Card.paintBack(g, pileX, pileY, mw, mh);
        }
        Fonts.smallFont.drawString(g, new StringBuffer().append(this.pileCount).toString(), GameCanvas.centerX, pileY + mh + 2, 2);
        for (int seat = 0; seat < seatCount; seat++) {
            Player p = (Player) players.elementAt(seat);
            if (p.id == -1) {
                continue;
            }
            int slot = seatOrder[seat];
            paintSeat(g, seat, slot, p, mw, mh);
        }
        paintHand(g);
        if (this.showSets) {
            paintSetsPanel(g, mw, mh);
        }
    }

    /**
     * Name, cards in hand, timer, discards, taken cards and sets of one seat, placed by its
     * screen slot: 0 top, 1 left, 2 bottom (the local player), 3 right. The rows of the right
     * seat end at the right edge; the others start at their left end.
     */
    private void paintSeat(Graphics g, int seat, int slot, Player p, int mw, int mh) {
        Point at = slots[slot];
        int lift = cardHeight() / 4;
        int rowY;
        int setsY;
        int textX;
        int textY;
        int anchor;
        if (slot == 0) {
            rowY = 4;
            setsY = rowY + mh + 2;
            textX = GameCanvas.centerX - 16;
            textY = at.y + 4;
            anchor = 1;
        } else if (slot == 2) {
            rowY = handTop() - lift - mh - 4;
            setsY = rowY - mh - 2;
            textX = GameCanvas.width - 4;
            textY = rowY - Fonts.smallFont.getHeight() - 2;
            anchor = 1;
        } else {
            rowY = at.y + 24;
            setsY = rowY + mh + 2;
            textX = slot == 1 ? 2 : GameCanvas.width - 2;
            textY = at.y + 4;
            anchor = slot == 1 ? 0 : 1;
        }
        StringBuffer text = new StringBuffer();
        if (slot != 2) {
            text.append(p.name);
            if (this.shownHands == null) {
                text.append(" (").append(this.handCount[seat]).append(')');
            }
        }
        if (p.id == this.timerPlayer && timerStart != 0) {
            // While the countdown runs, timerNow is before timerStart, so the negated difference
            // is the seconds left. For example, 7000 ms left shows 7.
            text.append(' ').append(-((timerNow - timerStart) / 1000));
        }
        if (this.points[seat] != -2) {
            text.append(this.points[seat] < 0 ? " Móm" : new StringBuffer(" ").append(this.points[seat]).append('đ').toString());
        }
        Fonts.smallFont.drawString(g, text.toString(), textX, textY, anchor);
        // First row: discards, then the taken cards framed.
        int[] row = new int[this.discardCount[seat] + 1 + this.takenCount[seat]];
        int n = 0;
        for (int i = 0; i < this.discardCount[seat]; i++) {
            row[n++] = this.discards[seat][i];
        }
        row[n++] = -1;
        for (int i = 0; i < this.takenCount[seat]; i++) {
            // Adding 0x100 marks a taken card for paintRow; the separator -1 between the discards
            // and the taken cards leaves a half gap.
            row[n++] = this.taken[seat][i] | 0x100;
        }
        int x = slot == 0 ? GameCanvas.centerX + 16 : 4;
        paintRow(g, row, slot == 3, x, rowY, mw, mh);
        // Second row: the sets, or at the end the whole hand shown.
        row = this.sets[seat];
        // Once the hands are shown, other seats show their whole hand in place of their sets; the
        // local hand is already painted at the bottom.
        if (this.shownHands != null && seat != mySeat) {
            row = this.shownHands[seat];
        }
        paintRow(g, row, slot == 3, x, setsY, mw, mh);
    }

    /**
     * Small cards in a row, a half gap at each -1; ids with 0x100 added are framed as taken cards.
     */
    private static void paintRow(Graphics g, int[] ids, boolean fromRight, int x, int y, int mw, int mh) {
        int step = mw * 2 / 3;
        // Trailing -1 entries are padding and take no room.
        int end = ids.length;
        // Trailing -1 entries are padding and take no room.
        while (end > 0 && ids[end - 1] == -1) {
            end--;
        }
        if (fromRight) {
            // The last card is painted full width, so the width starts at mw - step. For example,
            // mw 18, step 12 and three cards give 6 + 36 = 42.
            int width = mw - step;
            for (int i = 0; i < end; i++) {
                width += ids[i] == -1 ? step / 2 : step;
            }
            // The right seat's row ends 4 pixels from the right edge.
            x = GameCanvas.width - 4 - width;
        }
        for (int i = 0; i < end; i++) {
            if (ids[i] == -1) {
                x += step / 2;
                continue;
            }
            // The mask removes the taken-card mark before the card face is painted.
            Card.paintFace(g, ids[i] & 0xFF, x, y, mw, mh);
            if ((ids[i] & 0x100) != 0) {
                g.setColor(0xE0A000);
                g.drawRect(x, y, mw, mh);
            }
            x += step;
        }
    }

    private void paintHand(Graphics g) {
        int step = handStep();
        int left = handLeft();
        int top = handTop();
        int lift = cardHeight() / 4;
        for (int i = 0; i < this.hand.size(); i++) {
            Card c = cardAt(i);
            int y = c.selected ? top - lift : top;
            c.paint(g, left + i * step, y, cardWidth(), cardHeight());
            if (c.type != 0) {
                // A set being put together: a bar of the set's colour under the card.
                g.setColor(c.type == 1 ? 0x2E7D32 : (c.type == 2 ? 0x1565C0 : 0x8E24AA));
                // When the cards overlap so much that a bar would be 4 pixels or less, the bar is
                // drawn under the full card width instead.
                g.fillRect(left + i * step + 2, y + cardHeight() - 5, step - 4 > 4 ? step - 4 : cardWidth() - 4, 3);
            }
            if (c.eaten) {
                g.setColor(0xE0A000);
                g.drawRect(left + i * step, y, cardWidth(), cardHeight());
            }
        }
        if (this.hand.size() > 0 && this.step != NO_STEP) {
            Card c = cardAt(this.cursor);
            int y = c.selected ? top - lift : top;
            g.setColor(0xFF3030);
            // The cursor frame is shown only while the local player has a step to take.
            g.drawRect(left + this.cursor * step - 1, y - 1, cardWidth() + 2, cardHeight() + 2);
        }
    }

    private void paintSetsPanel(Graphics g, int mw, int mh) {
        int rowHeight = mh + Fonts.smallFont.getHeight() + 4;
        int height = rowHeight * seatCount + 12;
        int y = GameCanvas.centerY - height / 2;
        TickerPanel.drawPanel(g, 4, y, GameCanvas.width - 8, height);
        y += 6;
        int step = mw * 2 / 3;
        for (int seat = 0; seat < seatCount; seat++) {
            Player p = (Player) players.elementAt(seat);
            if (p.id == -1) {
                continue;
            }
            Fonts.smallFont.drawString(g, p.name, 10, y, 0);
            int x = 10;
            for (int i = 0; i < 12; i++) {
                if (this.sets[seat][i] == -1) {
                    x += step / 2;
                    continue;
                }
                Card.paintFace(g, this.sets[seat][i], x, y + Fonts.smallFont.getHeight() + 2, mw, mh);
                x += step;
            }
            y += rowHeight;
        }
    }
}
