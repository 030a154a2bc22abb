/*
 * Each test starts on the menu with flags 0 to 2 set and 5 cleared, then calls play to set up a
 * level with full health and fuel and its briefing cleared. It then alternates tick with kill,
 * resetPlayer and dismiss to walk the script to its outcome. movesOnTo checks which level follows,
 * which is how the branches between levels are tested, e.g. a failed level 2 leads to 4. kill
 * indices refer to the sprites arrays built by GameCanvas.resetLevel, so reordering those arrays
 * breaks these tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mission scripts, driven as the game loop drives them while the menu is shown: setupLevel
 * starts a level and each tick runs updateMission (and the movers where they matter).
 */
public class MissionTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void onTheMenu() {
        Phone.toMenu();
        // Fixed mission results, so each test starts the same whatever an earlier test left.
        GameCanvas.flags[0] = true;
        GameCanvas.flags[1] = true;
        GameCanvas.flags[2] = true;
        GameCanvas.flags[5] = false;
    }

    private static void play(int level) {
        MissionManager.level = level;
        MissionManager.setupLevel();
        GameCanvas.player.health = 100;
        Player2.fuel = 100;
        dismiss();
    }

    /** What FIRE does on a message. */
    private static void dismiss() {
        // Failing here means the script showed no message where one was expected.
        assertNotNull(GameScreen.activeMessage);
        GameScreen.activeMessage = null;
        GameScreen.setTimerPaused(false);
    }

    private static void tick(int times) {
        for (int i = 0; i < times; i++) {
            MissionManager.updateMission();
        }
    }

    private static void kill(int from, int to) {
        for (int i = from; i <= to; i++) {
            // Every index from from to to, inclusive, must be non-null, or this throws.
            GameCanvas.sprites[i].applyDamage(1000);
        }
    }

    /** The result message is dismissed, then the next tick moves on. */
    private static void movesOnTo(int level) {
        dismiss();
        tick(1);
        assertEquals(level, MissionManager.level);
    }

    @Test
    public void level1DropsTheCommandosByThePalace() {
        play(1);
        GameCanvas.resetPlayer(-600, 150, 0, false);
        tick(1);
        dismiss();
        tick(1);
        assertTrue(GameCanvas.flags[0]);
        tick(10);
        // Slot 0 ends 59 (5 + 54) further along y than the landed player.
        assertEquals(GameCanvas.player.y + 5 + 54, GameCanvas.slots[0].y);
        movesOnTo(2);
    }

    @Test
    public void level2WinsWithTheBaseTakenAndTheFuelWhole() {
        play(2);
        // 0 to 5 are the base's enemies; leaving the containers at 6 to 8 whole wins.
        kill(0, 5);
        tick(1);
        assertTrue(GameCanvas.flags[1]);
        movesOnTo(3);
    }

    @Test
    public void level2FailsOnADestroyedContainerAndSkipsLevel3() {
        play(2);
        // Index 6 is the first container, so killing 0 to 6 fails the level.
        kill(0, 6);
        tick(1);
        assertFalse(GameCanvas.flags[1]);
        // Level 2 holds for two more ticks, then the next one skips to 4.
        tick(2);
        assertEquals(2, MissionManager.level);
        movesOnTo(4);
    }

    @Test
    public void level3WinsWhenAllFourVehiclesAreDestroyed() {
        play(3);
        GameCanvas.resetPlayer(-1000, 1100, 0, true);
        tick(1);
        dismiss();
        // After 48 ticks the last vehicle, sprites[4], is moving; 2 to 5 are the four vehicles.
        tick(48);
        assertTrue(((PathFollower) GameCanvas.sprites[4]).moving);
        kill(2, 5);
        tick(1);
        assertTrue(GameCanvas.flags[2]);
        movesOnTo(4);
    }

    @Test
    public void level3FailsWhenAVehicleReachesTheBase() {
        play(3);
        GameCanvas.resetPlayer(-1000, 1100, 0, true);
        tick(1);
        dismiss();
        // At most 3000 ticks with the movers run, until a message appears; the first vehicle must
        // end within 10 of (200, 1150).
        for (int i = 0; i < 3000 && GameScreen.activeMessage == null; i++) {
            GameCanvas.updateMovers();
            tick(1);
        }
        assertFalse(GameCanvas.flags[2]);
        PathFollower first = (PathFollower) GameCanvas.sprites[2];
        assertTrue(GameUtil.distance(first.x, first.y, 200, 1150) < 10);
        // Checks the distance on a 3-4-5 triangle, the measure the check above depends on.
        assertEquals(5, GameUtil.distance(200, 1150, 203, 1154));
        movesOnTo(4);
    }

    @Test
    public void level4TwoBombsOnTheBridge() {
        play(4);
        GameCanvas.resetPlayer(-1000, 1110, 0, true);
        // Two bombs dropped on the bridge lock-on set flag 3.
        Player2.weaponIndex = 2;
        Player2.ammo[2] = 2;
        tick(1);
        assertSame(GameCanvas.plane, Player2.lockedTarget);
        GameCanvas.player.fire();
        GameCanvas.player.fire();
        tick(1);
        assertTrue(GameCanvas.flags[3]);
        dismiss();
        tick(1);
        movesOnTo(5);
    }

    @Test
    public void level5ClearsTheHillsThenTheRescueFollows() {
        play(5);
        kill(0, GameCanvas.sprites.length - 1);
        tick(1);
        assertTrue(GameCanvas.flags[4]);
        movesOnTo(6);
        // With flag 0 cleared, the same win takes 3 ticks and leads to 7 instead of 6.
        GameCanvas.flags[0] = false;
        play(5);
        kill(0, GameCanvas.sprites.length - 1);
        tick(3);
        movesOnTo(7);
    }

    @Test
    public void level6FreesTheCaptiveAndPicksHimUp() {
        play(6);
        // After 49 ticks the escort moves; killing 1 to 4 puts the captive in sprites[0] as kind 4
        // and fills sprites[7].
        tick(49);
        assertTrue(((PathFollower) GameCanvas.sprites[4]).moving);
        kill(1, 4);
        tick(1);
        Unit captive = GameCanvas.sprites[0];
        assertTrue(captive instanceof Enemy && ((Enemy) captive).kind == 4);
        assertNotNull(GameCanvas.sprites[7]);
        // Landing on the captive picks him up.
        GameCanvas.resetPlayer(captive.x, captive.y, 0, false);
        tick(1);
        dismiss();
        tick(1);
        movesOnTo(7);
    }

    @Test
    public void level6FailsWhenTheEscortSurvives() {
        play(6);
        tick(49);
        // Killing only the captive's vehicle and waiting 52 ticks fails the rescue; level 7 then
        // begins with a ShooterUnit at index 1.
        kill(2, 2);
        tick(52);
        movesOnTo(7);
        assertTrue(GameCanvas.sprites[1] instanceof ShooterUnit);
    }

    @Test
    public void level6FindsTheSecondBaseThatThenRefuels() {
        play(6);
        // The third pad of GameCanvas's fixed list; 50 ticks landed there find the second base,
        // and each later tick adds one fuel.
        GameCanvas.resetPlayer(-637, -555, 0, false);
        tick(50);
        assertTrue(GameCanvas.flags[5]);
        dismiss();
        Player2.fuel = 50;
        tick(1);
        assertEquals(51, Player2.fuel);
    }

    @Test
    public void level7StopsTheReinforcements() {
        play(7);
        kill(0, GameCanvas.sprites.length - 1);
        tick(1);
        movesOnTo(8);
    }

    @Test
    public void level7TimeUpEndsTheGameAndReturnsToTheMenu() {
        Phone.newGame();
        Phone.toMenu();
        play(7);
        Phone.menu(0);
        Phone.waitFor(GameScreen.class);
        // Moving startTime back runs the time out; on level 7 that is game over, and the menu then
        // has no save.
        MissionManager.startTime -= 1000000;
        Phone.pause(300);
        Phone.press('5');
        Phone.pause(300);
        assertEquals(7, MissionManager.level);
        assertTrue(GameScreen.gameOver);
        Phone.press('5');
        Phone.waitFor(MenuCanvas.class);
        assertFalse(MenuCanvas.hasSave);
    }

    @Test
    public void timeUpOnOtherLevelsMovesOn() {
        play(4);
        // On level 4 a time-out leads to 5; on level 2 with flag 1 cleared it leads to 4.
        MissionManager.startTime -= 1000000;
        tick(1);
        movesOnTo(5);
        GameCanvas.flags[1] = false;
        play(2);
        GameCanvas.resetPlayer(-1000, 800, 0, true);
        tick(1);
        dismiss();
        MissionManager.startTime -= 1000000;
        tick(3);
        movesOnTo(4);
    }

    @Test
    public void level8DestroysTheMainBase() {
        play(8);
        kill(0, GameCanvas.sprites.length - 1);
        tick(1);
        assertTrue(GameCanvas.flags[6]);
        dismiss();
        tick(1);
        movesOnTo(9);
    }

    @Test
    public void level9DestroysOneBuildingOfOurBase() {
        play(9);
        GameCanvas.resetPlayer(0, 100, 0, true);
        tick(1);
        dismiss();
        // 39 ticks bring a second message; killing sprites[0], one of our buildings, sets flag 7.
        tick(39);
        dismiss();
        kill(0, 0);
        tick(1);
        assertTrue(GameCanvas.flags[7]);
        movesOnTo(10);
    }

    @Test
    public void level10RescuesTheSecretaryAndFliesEast() {
        play(10);
        // Clearing 0 to 8 brings the tank at [11]; then the tank and the sniper and launcher at
        // [9] and [10] die.
        kill(0, 8);
        tick(1);
        dismiss();
        assertTrue(GameCanvas.sprites[11] instanceof ShooterUnit);
        kill(11, 11);
        kill(9, 10);
        tick(1);
        dismiss();
        tick(47);
        // Landing at slot 2 after 47 ticks, then flying via (500, -500) to (1400, -1400), ends the
        // game with a message.
        GameCanvas.resetPlayer(GameCanvas.slots[2].x, GameCanvas.slots[2].y, 0, false);
        tick(1);
        dismiss();
        GameCanvas.resetPlayer(500, -500, 0, true);
        tick(1);
        GameCanvas.resetPlayer(1400, -1400, 0, true);
        tick(1);
        assertNotNull(GameScreen.activeMessage);
        assertTrue(GameScreen.gameOver);
    }

    @Test
    public void level10IsLostWhileTheSniperLives() {
        play(10);
        kill(0, 8);
        tick(1);
        dismiss();
        kill(11, 11);
        tick(1);
        dismiss();
        // With the sniper alive, the game is over 48 ticks on.
        tick(48);
        assertNotNull(GameScreen.activeMessage);
        assertTrue(GameScreen.gameOver);
    }

    @Test
    public void shotDownAndOutOfFuelEndTheMission() {
        play(5);
        // Health 0 ends the mission; fuel 0 does too and also sets health to 0.
        GameCanvas.player.health = 0;
        tick(1);
        assertNotNull(GameScreen.activeMessage);
        assertTrue(GameScreen.gameOver);
        play(5);
        Player2.fuel = 0;
        tick(1);
        assertEquals(0, GameCanvas.player.health);
        assertTrue(GameScreen.gameOver);
        // Steering with steer 2 uses fuel: 26 updates take it from 10 to 9.
        Player2.steer = 2;
        for (int i = 0; i < 30; i++) {
            GameCanvas.player.updateSteering();
        }
        Player2.fuel = 10;
        for (int i = 0; i < 26; i++) {
            GameCanvas.player.updateSteering();
        }
        Player2.steer = 0;
        assertEquals(9, Player2.fuel);
    }

    /** The vehicles of road 1 are far from the map's origin, where the camera stands. */
    @Test
    public void destroyedVehiclesBurstWhereTheyAreAndTheRadarAimsAtThePlayer() {
        play(6);
        // Vehicles killed far from the camera at the origin must draw none of these burst colours;
        // a radar 100 from the player must draw some green.
        kill(1, 2);
        GameCanvas.resetPlayer(0, 0, 0, true);
        Image screen = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
        Graphics g = screen.getGraphics();
        GameCanvas.sprites[1].paint(g);
        GameCanvas.sprites[2].paint(g);
        assertEquals(0, count(screen, 0xFF8000) + count(screen, 0xFF0000));
        GameCanvas.resetPlayer(3000, 0, 0, true);
        new Radar(3000, 100, 125).paint(g);
        assertTrue(count(screen, 0x00FF00) > 0);
    }

    private static int count(Image image, int colour) {
        // Counts pixels of one colour, ignoring alpha.
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == colour) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theBaseRefuelsRearmsAndRepairs() {
        play(3);
        // Landed on the refuel pad, one tick restores ammo[2] to 1 and ammo[1] to 3 and adds one
        // fuel; on the repair pad one tick adds 2 health.
        GameCanvas.resetPlayer(140, 1150, 0, false);
        Player2.setAmmo(0, 0, 0);
        Player2.fuel = 50;
        tick(1);
        assertEquals(1, Player2.ammo[2]);
        assertEquals(3, Player2.ammo[1]);
        assertEquals(51, Player2.fuel);
        GameCanvas.resetPlayer(280, 1225, 0, false);
        GameCanvas.player.health = 50;
        tick(1);
        assertEquals(52, GameCanvas.player.health);
    }
}
