/*
 * Checks that saving from the pause menu stores the board state, and that choosing Continue later
 * restores it from a freshly read SaveData.
 */
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class SavedGameTest {
    @Test
    public void savedGameReadsBackAndContinues() throws Exception {
        Phone phone = new Phone();
        phone.startGame('6');
        newGameSE1.GameCanvas game = phone.midlet.gameCanvas;
        // Fields are set by hand so that every stored value differs from what a new game holds.
        game.turnCount = 1;
        game.moves = 5;
        game.player1Pos = 12;
        game.player2Pos = 30;
        game.seconds = 7;
        game.minutes = 3;
        game.hours = 2;
        game.gamesWon = 4;
        phone.tickUntil(() -> !game.introPhase);
        // The seconds value is read after the intro, and that later value is the one expected in
        // the store and on the restored board.
        int seconds = game.seconds;
        phone.press('*');
        phone.choose(0);
        assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, phone.midlet.menuCanvas.screen);

        SaveData stored = new SaveData();
        assertArrayEquals(new int[] {5, 12, 30, 1, seconds, 3, 2, 4},
            new int[] {stored.moves, stored.player1Pos, stored.player2Pos, stored.characterChoice, stored.seconds, stored.minutes, stored.hours, stored.gamesWon});

        // A new start reads the store again in the MIDlet's constructor.
        phone.midlet.scoreStore = stored;
        // Clearing the character and resetting the board means only the stored data can bring the
        // values back.
        phone.midlet.menuCanvas.characterChoice = 0;
        game.resetGame();
        phone.choose(0);
        phone.press('5');
        // Start game, past screen 10 with '5', then Continue, item 1.
        phone.choose(1);
        assertEquals(game, phone.midlet.display.getCurrent());
        assertEquals(1, phone.midlet.menuCanvas.characterChoice);
        assertArrayEquals(new int[] {5, 12, 30, 1, seconds, 3, 2, 4},
            new int[] {game.moves, game.player1Pos, game.player2Pos, game.turnCount, game.seconds, game.minutes, game.hours, game.gamesWon});
    }
}
