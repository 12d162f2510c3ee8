/*
 * Checks the menu canvas: the splash path to the main menu, wrap-around of the main-menu
 * selection, the info screens, punctuation in the bitmap font, and Exit.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuTest {
    @Test
    public void splashLogoAndMainMenuWrapping() throws Exception {
        Phone phone = new Phone();
        newGameSE1.MenuCanvas menu = phone.midlet.menuCanvas;
        assertEquals(menu, phone.midlet.display.getCurrent());
        phone.tickUntil(() -> menu.screen == 1);
        // Screen 1 is reached with introProgress at 0.
        assertEquals(0, menu.introProgress);

        phone.press('5');
        assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, menu.screen);
        // '2' on item 0 wraps up to the last item, 5, and '8' on item 5 wraps down to 0.
        phone.press('2');
        assertEquals(5, menu.selectedIndex);
        phone.press('8');
        assertEquals(0, menu.selectedIndex);
        phone.press('8');
        assertEquals(1, menu.selectedIndex);
        phone.press('2');
        assertEquals(0, menu.selectedIndex);
    }

    @Test
    public void instructionsTopScoreAndAboutReturnToMainMenu() throws Exception {
        Phone phone = new Phone();
        newGameSE1.MenuCanvas menu = phone.midlet.menuCanvas;
        phone.tickUntil(() -> menu.screen == 1);
        phone.press('5');
        // Each pair is a main-menu item and the info screen it opens; the screen stays through
        // three ticks until '5' returns to the main menu.
        int[][] itemAndScreen = {{1, 11}, {2, 12}, {4, 14}};
        for (int[] pair : itemAndScreen) {
            phone.choose(pair[0]);
            assertEquals(pair[1], menu.screen);
            phone.tick(3);
            assertEquals(pair[1], menu.screen);
            phone.press('5');
            assertEquals(newGameSE1.MenuCanvas.MAIN_MENU, menu.screen);
        }
    }

    @Test
    public void menuFontDrawsPunctuation() throws Exception {
        // The Phone is built only so that the emulator's display classes are running; the test
        // passes if drawText draws the punctuation without throwing.
        new Phone();
        Image screen = Image.createImage(176, 208);
        BitmapFont.drawText(screen.getGraphics(), "Won 3. +1 -2 ? !", 64, 40, BitmapFont.ALIGN_CENTER, 0, BitmapFont.fontImage);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone phone = new Phone();
        phone.midlet.menuCanvas.screen = newGameSE1.MenuCanvas.MAIN_MENU;
        assertFalse(phone.destroyed());
        // Item 5 is Exit; choosing it ends the MIDlet.
        phone.choose(5);
        assertTrue(phone.destroyed());
    }

}
