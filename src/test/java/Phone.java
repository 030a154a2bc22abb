import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game once in MicroEmulator's headless phone, with the MIDlet's classes
 * on this class loader so the tests see its statics, and presses keys as the phone delivers them.
 */
final class Phone {
    static final int SOFT_LEFT = 22;
    private static boolean started;

    /**
     * Synchronized with the flag so tests on several threads start the emulator only once.
     */
    static synchronized void start() {
        if (!started) {
            // Set before the emulator starts, so no window is opened.
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--usesystemclassloader", "DeltaCorpsMIDlet"});
            // Set before waiting, so if the menu never shows, later calls still skip a second
            // launch.
            started = true;
            waitFor(MenuCanvas.class);
        }
    }

    /** Starts the MIDlet again, as the emulator's launcher does after it ended. */
    static void relaunch() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        waitFor(MenuCanvas.class);
    }

    static Displayable current() {
        return display().getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    /** Presses and releases a key, then gives the screen's loop time to handle it. */
    static void press(int keyCode) {
        hold(keyCode, 150);
    }

    /** Held over several frames of the game loop, which repeats a held direction key. */
    static void hold(int keyCode, long millis) {
        display().keyPressed(keyCode);
        pause(millis);
        display().keyReleased(keyCode);
        pause(150);
    }

    /** Two quick presses, as for the autopilot. */
    static void doubleTap(int keyCode) {
        for (int i = 0; i < 2; i++) {
            display().keyPressed(keyCode);
            pause(60);
            display().keyReleased(keyCode);
            pause(60);
        }
        pause(150);
    }

    /** Presses the key of a game action (Canvas.UP, Canvas.FIRE, ...). */
    static void action(int gameAction) {
        // Key codes come from the shown Canvas; any other screen throws ClassCastException.
        press(((Canvas) current()).getKeyCode(gameAction));
    }

    static void toMenu() {
        if (current() instanceof GameScreen) {
            press(SOFT_LEFT);
            waitFor(MenuCanvas.class);
        }
    }

    /** Back to the menu, then RIGHT up to the given item. */
    static void moveTo(int item) {
        toMenu();
        // At most eight presses; if the item is not reached, it stops quietly and the caller acts
        // on whatever is selected.
        for (int i = 0; i < 8 && MenuCanvas.menuIndex != item; i++) {
            action(Canvas.RIGHT);
        }
    }

    static void menu(int item) {
        moveTo(item);
        action(Canvas.FIRE);
    }

    /** NOWA GRA, and the briefing dismissed. */
    static void newGame() {
        menu(1);
        waitFor(GameScreen.class);
        pause(300);
        press('5');
    }

    /** Waits up to two seconds for the condition; true if it came. */
    static boolean within(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            pause(100);
        }
        // Checked once more, so a condition met during the last pause still counts.
        return condition.getAsBoolean();
    }

    static void waitFor(Class screen) {
        // 100 waits of 100 ms, about ten seconds.
        for (int i = 0; i < 100 && !screen.isInstance(current()); i++) {
            pause(100);
        }
        if (!screen.isInstance(current())) {
            throw new AssertionError("not shown: " + screen + ", but " + current());
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set, so every later pause returns at once instead of
            // sleeping.
            Thread.currentThread().interrupt();
        }
    }
}
