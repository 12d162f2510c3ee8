/*
 * Drives the game board through Phone, which runs the MIDlet headless with its tick task stopped,
 * so each test advances time tick by tick, presses keys and fires form commands by hand. Most
 * tests reach the board through startGame, fix every roll with dice(n), and then set positions or
 * counters straight on the canvas before ticking until a flag or turnCount changes. The assertions
 * cover turn order, pair-tile jumps, the walk-back past 100, the pause menu, platform pause and
 * resume, and the local top-five list. Some tests build a fresh SaveData afterwards to check what
 * was stored.
 */
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameTest {
    /**
     * Main menu screen number, used to check where the menu returns after a flow ends.
     */
    private static final int MAIN = newGameSE1.MenuCanvas.MAIN_MENU;

    @Test
    public void newGamePutsTheHumanOnTheChosenPlayer() throws Exception {
        Phone caveman = new Phone();
        caveman.startGame('4');
        newGameSE1.GameCanvas game = caveman.midlet.gameCanvas;
        assertEquals(0, caveman.midlet.menuCanvas.characterChoice);
        assertEquals(1, caveman.midlet.tickTask.mode);
        caveman.tickUntil(() -> !game.introPhase);
        // Extra ticks after the intro show that the roll does not start by itself while the human
        // is to move; only the '5' press below starts it.
        caveman.tick(5);
        assertFalse(game.rolling);
        caveman.press('5');
        assertTrue(game.rolling);
        assertEquals(1, game.moves);

        Phone cavewoman = new Phone();
        cavewoman.startGame('6');
        newGameSE1.GameCanvas second = cavewoman.midlet.gameCanvas;
        assertEquals(1, cavewoman.midlet.menuCanvas.characterChoice);
        cavewoman.tickUntil(() -> !second.introPhase);
        cavewoman.press('5');
        // With the cavewoman the same press starts a roll but leaves moves at 0, unlike the
        // caveman's 1.
        assertEquals(0, second.moves);
        assertTrue(second.rolling);
    }

    @Test
    public void humanAndComputerTakeTurnsStepByStep() throws Exception {
        Phone phone = new Phone();
        phone.startGame('4');
        newGameSE1.GameCanvas game = phone.midlet.gameCanvas;
        // Every roll gives 3, so both tokens go from square 1 to 4 in their first turn.
        phone.dice(3);
        phone.tickUntil(() -> !game.introPhase);
        phone.press('5');
        phone.tickUntil(() -> game.moveState == 1);
        // After moveState becomes 1 the token still waits nine ticks on square 1; the tenth tick
        // takes it one square forward, to 2.
        phone.tick(9);
        assertEquals(1, game.player1Pos);
        phone.tick();
        assertEquals(2, game.player1Pos);
        phone.tickUntil(() -> game.turnCount == 1);
        assertEquals(4, game.player1Pos);
        phone.tickUntil(() -> game.turnCount == 2);
        assertEquals(4, game.player2Pos);
        // moves stays 1 after the computer's turn, so only the human's roll was counted.
        assertEquals(1, game.moves);
        assertTrue(game.seconds > 0);
    }

    @Test
    public void pairTileMessageWaitsForFiveThenMovesTheToken() throws Exception {
        Phone phone = new Phone();
        phone.startGame('4');
        newGameSE1.GameCanvas game = phone.midlet.gameCanvas;
        // A roll of 1 from square 6 lands on 7, which is a pair tile and raises the message.
        phone.dice(1);
        game.player1Pos = 6;
        phone.tickUntil(() -> !game.introPhase);
        phone.press('5');
        phone.tickUntil(() -> game.showingMessage);
        int seconds = game.seconds;
        // While the message shows, thirty ticks move neither the token nor the clock.
        phone.tick(30);
        assertEquals(7, game.player1Pos);
        assertEquals(seconds, game.seconds);
        phone.press('5');
        phone.tickUntil(() -> game.turnCount == 1);
        assertEquals(23, game.player1Pos);

        game.player2Pos = 97;
        phone.tickUntil(() -> game.showingMessage);
        assertEquals(98, game.player2Pos);
        phone.press('5');
        phone.tickUntil(() -> game.turnCount == 2);
        assertEquals(17, game.player2Pos);
    }

    @Test
    public void pairLookupGoesForwardOnEvenBackOnOddElseNowhere() throws Exception {
        newGameSE1.GameCanvas game = new Phone().midlet.gameCanvas;
        // A return of 0 means no pair, and showingMessage stays false until a lookup finds a
        // partner.
        assertEquals(0, game.findPairedTile(22));
        assertEquals(0, game.findPairedTile(25));
        assertEquals(0, game.findPairedTile(50));
        assertFalse(game.showingMessage);
        assertEquals(22, game.findPairedTile(6));
        assertTrue(game.showingMessage);
        assertEquals(16, game.findPairedTile(97));
    }

    @Test
    public void rollPastHundredWalksBackAndExactHundredWins() throws Exception {
        Phone phone = new Phone();
        phone.startGame('4');
        newGameSE1.GameCanvas game = phone.midlet.gameCanvas;
        newGameSE1.MenuCanvas menu = phone.midlet.menuCanvas;
        // From 98 a roll of 5 would reach 103, so the token walks back the 3 extra squares and
        // stops on 97.
        phone.dice(5);
        game.player1Pos = 98;
        phone.tickUntil(() -> !game.introPhase);
        phone.press('5');
        phone.tickUntil(() -> game.turnCount == 1);
        assertEquals(97, game.player1Pos);
        assertFalse(game.player1Won);

        phone.dice(3);
        // The computer is moved to 50, so its roll of 3 cannot win before the human's turn.
        game.player2Pos = 50;
        phone.tickUntil(() -> game.turnCount == 2 && !game.introPhase);
        int won = game.gamesWon;
        phone.press('5');
        phone.tickUntil(() -> phone.midlet.display.getCurrent() == menu);
        // 97 plus 3 lands exactly on 100, which ends the game on win screen 21 and adds one to
        // gamesWon.
        assertEquals(100, game.player1Pos);
        assertEquals(21, menu.screen);
        assertEquals(won + 1, game.gamesWon);
        phone.press('5');
        assertEquals(24, menu.screen);
        phone.press('5');
        assertEquals(23, menu.screen);

        Phone lost = new Phone();
        // Here the cavewoman is chosen, and the test presses nothing before the game ends: player
        // 1 reaches 100 on a 3 by itself, which gives loss screen 22 and leaves gamesWon at 0.
        lost.startGame('6');
        lost.dice(3);
        lost.midlet.gameCanvas.player1Pos = 97;
        lost.tickUntil(() -> lost.midlet.display.getCurrent() == lost.midlet.menuCanvas);
        assertEquals(22, lost.midlet.menuCanvas.screen);
        assertEquals(0, lost.midlet.gameCanvas.gamesWon);
        lost.press('5');
        assertEquals(23, lost.midlet.menuCanvas.screen);
    }

    @Test
    public void pauseResumesContinuesRestartsAndExits() throws Exception {
        Phone phone = new Phone();
        phone.startGame('4');
        newGameSE1.GameCanvas game = phone.midlet.gameCanvas;
        newGameSE1.MenuCanvas menu = phone.midlet.menuCanvas;
        phone.dice(2);
        phone.tickUntil(() -> !game.introPhase);
        phone.press('5');
        // Rolls of 2 leave both tokens on square 3 and the human to move again.
        phone.tickUntil(() -> game.turnCount == 2 && !game.introPhase);

        // '#' toggles the pause: the clock holds still over 30 ticks, and a second '#' lets it run
        // again.
        phone.press('#');
        int seconds = game.seconds;
        phone.tick(30);
        assertEquals(seconds, game.seconds);
        phone.press('#');
        phone.tick(30);
        assertTrue(game.seconds > seconds);

        phone.press('*');
        assertEquals(menu, phone.midlet.display.getCurrent());
        assertEquals(newGameSE1.MenuCanvas.GAME_MENU, menu.screen);
        // Pause-menu item 1 continues the board as it was, with the pause cleared.
        phone.choose(1);
        phone.tick();
        assertEquals(game, phone.midlet.display.getCurrent());
        assertEquals(3, game.player1Pos);
        assertFalse(game.paused);

        phone.press('*');
        // Item 3 leaves for the main menu, and main-menu item 0 brings back the same game with
        // moves still at 1.
        phone.choose(3);
        assertEquals(MAIN, menu.screen);
        phone.choose(0);
        phone.tick();
        assertEquals(game, phone.midlet.display.getCurrent());
        assertEquals(1, game.moves);

        phone.press('*');
        // Item 2 shows screen 10 next; then '5' and new-game item 0 put the last chosen character
        // on a fresh board, back to moves 0 and square 1.
        phone.choose(2);
        phone.tick(3);
        assertEquals(10, menu.screen);
        assertEquals(menu, phone.midlet.display.getCurrent());
        phone.press('5');
        phone.choose(0);
        phone.press('5');
        assertEquals(game, phone.midlet.display.getCurrent());
        assertEquals(0, game.moves);
        assertEquals(1, game.player1Pos);

        phone.tickUntil(() -> !game.introPhase);
        phone.press('*');
        // Item 4 of the pause menu ends the MIDlet.
        phone.choose(4);
        phone.tick();
        assertTrue(phone.destroyed());
    }

    @Test
    public void phonePauseStopsTheTicksAndResumeGoesOnWithTheGame() throws Exception {
        Phone phone = new Phone();
        phone.startGame('4');
        newGameSE1.GameCanvas game = phone.midlet.gameCanvas;
        phone.dice(2);
        phone.tickUntil(() -> !game.introPhase);
        phone.press('5');
        phone.tickUntil(() -> game.turnCount == 2 && !game.introPhase);

        // The platform pauses and resumes the MIDlet, e.g. for a call; the real timer ticks again.
        MIDletAccess platform = MIDletBridge.getMIDletAccess(phone.midlet);
        platform.pauseApp();
        platform.startApp();
        int seconds = game.seconds;
        // Polls for up to about three seconds until the real timer has advanced the clock.
        for (int i = 0; i < 300 && game.seconds == seconds; i++) {
            Thread.sleep(10);
        }
        assertTrue(game.seconds > seconds);
        assertEquals(game, phone.midlet.display.getCurrent());
        // Resuming keeps the board as it was paused: one move, both tokens on square 3.
        assertArrayEquals(new int[] {1, 3, 3}, new int[] {game.moves, game.player1Pos, game.player2Pos});

        platform.pauseApp();
        // The first sleep lets any tick already running finish, so the count read next can only
        // stay the same.
        Thread.sleep(100);
        int ticks = game.frameTicks;
        Thread.sleep(300);
        assertEquals(ticks, game.frameTicks);
    }

    @Test
    public void localTopFiveTakesTheNameAndKeepsIt() throws Exception {
        Phone phone = new Phone();
        newGameSE1 midlet = phone.midlet;
        newGameSE1.NameEntryForm form = midlet.nameEntryForm;
        // Fills the five local scores as 9, 7, 5, 3, 1, highest first.
        System.arraycopy(new int[] {9, 7, 5, 3, 1}, 0, midlet.scoreStore.scores, 0, 5);
        midlet.gameCanvas.gamesWon = 1;
        midlet.menuCanvas.screen = 23;
        // '#' on screen 23 adds to the local list; a total of 1 only ties the last entry, so the
        // menu goes straight back to the main screen without the form.
        phone.press('#');
        assertEquals(MAIN, midlet.menuCanvas.screen);
        assertEquals(midlet.menuCanvas, midlet.display.getCurrent());

        midlet.gameCanvas.gamesWon = 6;
        midlet.menuCanvas.screen = 23;
        // A total of 6 beats the fifth score, so the name form opens; Cancel returns to the menu.
        phone.press('#');
        assertEquals(form, midlet.display.getCurrent());
        phone.command(form, "cancelCommand");
        phone.settle();
        assertEquals(midlet.menuCanvas, midlet.display.getCurrent());

        midlet.menuCanvas.screen = 23;
        phone.press('#');
        ((TextField) form.get(0)).setString("");
        // With an empty name, OK keeps the form on screen.
        phone.command(form, "okCommand");
        phone.settle();
        assertEquals(form, midlet.display.getCurrent());
        ((TextField) form.get(0)).setString("Zed");
        ((TextField) form.get(1)).setString("zed@example.org");
        ((TextField) form.get(2)).setString("Peru");
        phone.command(form, "okCommand");
        phone.settle();
        assertEquals(midlet.menuCanvas, midlet.display.getCurrent());
        assertEquals(MAIN, midlet.menuCanvas.screen);

        SaveData stored = new SaveData();
        // 6 goes in below 7 and above 5, the old last score 1 drops off, and the names from that
        // place down shift one slot.
        assertArrayEquals(new int[] {9, 7, 6, 5, 3}, stored.scores);
        assertArrayEquals(new String[] {"A", "B", "Zed", "C", "D"}, stored.playerNames);
        phone.choose(2);
        // Main-menu item 2 shows the top-score screen, 12.
        assertEquals(12, midlet.menuCanvas.screen);

        // The next start builds the form from the store again.
        midlet.scoreStore = stored;
        newGameSE1.NameEntryForm next = new newGameSE1.NameEntryForm(midlet);
        assertEquals("Zed", ((TextField) next.get(0)).getString());
        assertEquals("zed@example.org", ((TextField) next.get(1)).getString());
        assertEquals("Peru", ((TextField) next.get(2)).getString());

        // A name and an email that hold "::" split into more fields than the form keeps.
        midlet.menuCanvas.screen = 23;
        phone.press('#');
        ((TextField) form.get(0)).setString("Zed::Ann");
        ((TextField) form.get(1)).setString("zed::ann@example.org");
        phone.command(form, "okCommand");
        phone.settle();
        next = new newGameSE1.NameEntryForm(midlet);
        assertEquals("Zed", ((TextField) next.get(0)).getString());
    }

    @Test
    public void insertScorePlacesTheTotalAndPushesLowerEntriesDown() throws Exception {
        newGameSE1 midlet = new Phone().midlet;
        SaveData store = midlet.scoreStore;
        System.arraycopy(new int[] {9, 7, 5, 3, 1}, 0, store.scores, 0, 5);
        midlet.nameEntryForm.name = "Top";
        midlet.gameCanvas.gamesWon = 10;
        // insertScore is called straight, without the form: 10 goes to the top, and 4 replaces the
        // 3 that had moved to fifth place.
        midlet.nameEntryForm.insertScore();
        midlet.nameEntryForm.name = "Four";
        midlet.gameCanvas.gamesWon = 4;
        midlet.nameEntryForm.insertScore();
        midlet.nameEntryForm.name = "Tie";
        // The second 4 only ties the last entry, so the list and names stay as they are.
        midlet.nameEntryForm.insertScore();
        assertArrayEquals(new int[] {10, 9, 7, 5, 4}, store.scores);
        assertArrayEquals(new String[] {"Top", "A", "B", "C", "Four"}, store.playerNames);
    }
}
