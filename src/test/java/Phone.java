import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Runs the real MIDlet in MicroEmulator's Headless host, with its tick task stopped so a test ticks it. */
class Phone {
    final newGameSE1 midlet;

    Phone() throws Exception {
        // The system class loader lets the test share newGameSE1's classes, so the cast and the
        // field reads work. Record stores are kept in memory.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "newGameSE1"});
        midlet = (newGameSE1) MIDletBridge.getCurrentMIDlet();
        // startApp runs on the emulator's thread: it schedules the timer and then shows the menu.
        for (int i = 0; i < 500 && midlet.display.getCurrent() == null; i++) {
            Thread.sleep(10);
        }
        midlet.tickTask.cancel();
    }

    /** One 60 ms tick as the timer gives it, then the paint it asks for and any screen change. */
    void tick() {
        // Runs on the test thread, not the timer's.
        midlet.tickTask.run();
        Displayable current = midlet.display.getCurrent();
        if (current instanceof Canvas) {
            ((Canvas) current).serviceRepaints();
        }
        settle();
    }

    /** Waits for the emulator's event thread to show what setCurrent asked for. */
    void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events queued before it, so its countdown means earlier
        // screen changes are done.
        midlet.display.callSerially(done::countDown);
        try {
            // A destroyed MIDlet may never run the call; the wait then ends, and only destruction
            // passes.
            for (int i = 0; i < 500 && !destroyed(); i++) {
                if (done.await(10, TimeUnit.MILLISECONDS)) {
                    return;
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertTrue(destroyed());
    }

    void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick();
        }
    }

    void tickUntil(BooleanSupplier condition) {
        // At most 5000 ticks, which is 300 s of game time.
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            tick();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** A key on the current canvas, then the tick whose paint acts on it. */
    void press(char key) {
        if (midlet.display.getCurrent() == midlet.gameCanvas) {
            // MIDP key codes for digits, '*' and '#' equal their characters, so the char serves as
            // the key code. Any screen but the board gets the key on the menu canvas.
            midlet.gameCanvas.keyPressed(key);
        } else {
            midlet.menuCanvas.keyPressed(key);
        }
        tick();
    }

    /** Presses '5' through the main menu, the pause menu or the new/continue menu on item index. */
    void choose(int index) {
        // '8' steps down and wraps, so any index the menu has is reached; an index it lacks loops
        // forever.
        while (midlet.menuCanvas.selectedIndex != index) {
            press('8');
        }
        press('5');
    }

    /** Start Game, the story, New Game and the character ('4' caveman, '6' cavewoman), to the board. */
    void startGame(char character) {
        tickUntil(() -> midlet.menuCanvas.screen == 1);
        press('5');
        choose(0);
        press('5');
        choose(0);
        press(character);
        press('5');
        assertTrue(midlet.display.getCurrent() == midlet.gameCanvas);
    }

    /** Every roll from now on gives this number. */
    void dice(final int roll) {
        // Only the no-argument nextInt is replaced, and it gives roll - 1; dice(3) moves a token
        // from 1 to 4.
        midlet.gameCanvas.random = new Random() {
            public int nextInt() {
                return roll - 1;
            }
        };
    }

    void command(Displayable form, String name) throws Exception {
        // Commands are found by field name, so renaming one breaks the tests. The call bypasses
        // the event thread, and callers settle afterwards.
        Field field = form.getClass().getDeclaredField(name);
        field.setAccessible(true);
        ((CommandListener) form).commandAction((Command) field.get(form), form);
    }

    boolean destroyed() {
        // Once the MIDlet is destroyed, the bridge no longer returns it.
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }
}
