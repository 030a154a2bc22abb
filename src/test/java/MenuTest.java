/*
 * Tests the main menu on the emulated phone: wrapping navigation, the sound and vibration toggles,
 * the instruction popups, the save made when a level starts and its loading, and the settings
 * written on exit. Phone.start runs once, so all tests share one running midlet. Toggling tests
 * switch each setting twice to leave it as found, except the exit test, which relaunches the
 * midlet and checks what was stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void startsOnTheMenuAfterLoading() {
        Phone.waitFor(MenuCanvas.class);
        assertTrue(MenuCanvas.running);
        assertNotNull(GameCanvas.images[20]);
        assertNotNull(MenuCanvas.backgroundImage);
    }

    @Test
    public void leftAndRightGoThroughTheItemsAndContinueOnlyWithAGame() {
        Phone.moveTo(7);
        Phone.action(Canvas.RIGHT);
        // From item 7, RIGHT wraps to 0 when a save exists and to 1 without one; with no save,
        // LEFT from there wraps back to 7.
        assertEquals(MenuCanvas.hasSave ? 0 : 1, MenuCanvas.menuIndex);
        MenuCanvas.setHasSave(false);
        Phone.action(Canvas.LEFT);
        assertEquals(7, MenuCanvas.menuIndex);
        Phone.action(Canvas.LEFT);
        assertEquals(6, MenuCanvas.menuIndex);
    }

    @Test
    public void soundAndVibrationToggleAndShowTheirState() {
        boolean sound = MenuCanvas.soundOn;
        Phone.menu(3);
        assertEquals(!sound, MenuCanvas.soundOn);
        assertEquals(!sound, GameUtil.soundEnabled);
        Phone.pause(100);
        // labelSuffix is 1 for on and 2 for off, e.g. sound that was on and is toggled shows 2.
        assertEquals(sound ? 2 : 1, MenuCanvas.labelSuffix);
        Phone.menu(3);
        Phone.menu(4);
        Phone.pause(100);
        assertEquals(MenuCanvas.vibrationOn ? 1 : 2, MenuCanvas.labelSuffix);
        Phone.menu(4);
    }

    @Test
    public void instructionsOpenScrollAndClose() {
        Phone.menu(5);
        assertNotNull(MenuCanvas.popup);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertNull(MenuCanvas.popup);
        Phone.menu(6);
        assertNotNull(MenuCanvas.popup);
        Phone.action(Canvas.FIRE);
        assertNull(MenuCanvas.popup);
    }

    @Test
    public void aLevelStartFromTwoOnSavesAndLoadRestoresIt() {
        Phone.newGame();
        Phone.toMenu();
        // These values are set before advanceLevel, which saves at the start of level 2.
        GameCanvas.resetPlayer(100, 900, 40, true);
        GameCanvas.player.health = 77;
        Player2.fuel = 33;
        Player2.ammo[1] = 2;
        GameCanvas.flags[0] = true;
        GameScreen.activeMessage = null;
        MissionManager.advanceLevel();
        assertEquals(2, MissionManager.level);
        // Every saved value is spoiled so that loading through item 2 has to bring each one back.
        GameCanvas.player.health = 10;
        Player2.fuel = 5;
        Player2.ammo[1] = 0;
        GameCanvas.flags[0] = false;
        GameCanvas.resetPlayer(0, 0, 0, true);
        MissionManager.level = 1;
        Phone.menu(2);
        Phone.waitFor(GameScreen.class);
        assertEquals(2, MissionManager.level);
        assertEquals(77, GameCanvas.player.health);
        assertEquals(33, Player2.fuel);
        assertEquals(2, Player2.ammo[1]);
        assertEquals(100, GameCanvas.player.x);
        assertEquals(900, GameCanvas.player.y);
        assertEquals(40, GameCanvas.player.angle);
        assertTrue(GameCanvas.flags[0]);
        Phone.toMenu();
    }

    @Test
    public void exitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        // Vibration is turned off before exit, so the stored settings must hold it off.
        Phone.menu(4);
        assertFalse(MenuCanvas.vibrationOn);
        Phone.menu(7);
        Phone.pause(300);
        assertFalse(Phone.current() instanceof MenuCanvas);
        RecordStore store = RecordStore.openRecordStore("DeltaForce", false);
        // The last record written has the id just below getNextRecordID; byte 1 holds vibration as
        // 0.
        byte[] saved = store.getRecord(store.getNextRecordID() - 1);
        store.closeRecordStore();
        assertEquals(0, saved[1]);
        Phone.relaunch();
        // After relaunch the stored off is loaded, so one toggle turns it on.
        Phone.menu(4);
        assertTrue(MenuCanvas.vibrationOn);
    }
}
