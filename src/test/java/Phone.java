import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game once in MicroEmulator's headless phone, with the MIDlet's classes
 * on this class loader so the tests see its statics, and presses keys as the phone delivers them.
 */
final class Phone {
    private static boolean started;

    static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/default/deltacorps.xml", "DeltaCorpsMIDlet"});
            started = true;
            waitFor(MenuCanvas.class);
        }
    }

    static Displayable current() {
        return display().getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(DeltaCorpsMIDlet.instance).getDisplayAccess();
    }

    /** Presses and releases a key code, then gives the screen's loop time to handle it. */
    static void press(int keyCode) {
        display().keyPressed(keyCode);
        pause(150);
        display().keyReleased(keyCode);
        pause(150);
    }

    /** The key code of a game action (Canvas.UP, Canvas.FIRE, ...) on the current screen. */
    static void action(int gameAction) {
        press(((Canvas) current()).getKeyCode(gameAction));
    }

    static void waitFor(Class screen) {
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
            Thread.currentThread().interrupt();
        }
    }
}
