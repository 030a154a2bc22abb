/*
 * JUnit tests that drive the game on an emulated phone through the Phone helper and check flight,
 * weapons, landing and the soft-key menus through the game's static state. Phone.start runs once
 * for the class and Phone.newGame before each test. Static fields such as Player2.lastHitBy and
 * Cannon.hitSide outlive a test, so each test first sets the position and fields it depends on.
 * Most checks wait on a condition with Phone.within instead of asserting right after a key press.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FlightTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Before
    public void newGame() {
        Phone.newGame();
    }

    /**
     * Reads one pixel and drops the alpha byte so it compares with plain 0xRRGGBB constants.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void newGameShowsTheBriefingThenTheHud() {
        // The briefing must hold the timer until 5 dismisses it.
        Phone.menu(1);
        Phone.pause(200);
        assertEquals(1, MissionManager.level);
        assertNotNull(GameScreen.activeMessage);
        assertTrue(GameScreen.timerPaused);
        Phone.press('5');
        assertNull(GameScreen.activeMessage);
        assertFalse(GameScreen.timerPaused);
        // Paints one frame into an off-screen image; the sampled points follow the HUD's layout,
        // so moving HUD elements breaks these checks.
        Image screen = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
        ((GameScreen) Phone.current()).paint(screen.getGraphics());
        assertEquals(0xDD0000, pixel(screen, 50, 9));
        assertEquals(0x008000, pixel(screen, 30, 17));
        assertNotEquals(0x008000, pixel(screen, 50, 17));
    }

    @Test
    public void flyingTurnsMovesStrafesAndBurnsFuel() {
        Player2 player = GameCanvas.player;
        int angle = player.angle;
        // The camera heading must follow the turn.
        Phone.action(Canvas.LEFT);
        assertNotEquals(angle, player.angle);
        assertEquals(player.angle, GameScreen.cameraZ);
        int x = player.x;
        int y = player.y;
        Phone.hold(((Canvas) Phone.current()).getKeyCode(Canvas.UP), 500);
        assertTrue(player.x != x || player.y != y);
        // While strafing, LEFT keeps the heading and moves x instead.
        Phone.press('0');
        assertTrue(Player2.strafing);
        angle = player.angle;
        x = player.x;
        Phone.action(Canvas.LEFT);
        assertEquals(angle, player.angle);
        assertNotEquals(x, player.x);
        Phone.press('0');
        assertFalse(Player2.strafing);
        int fuel = Player2.fuel;
        // A double tap of UP boosts, which must burn fuel within 3.5 s; DOWN ends it.
        Phone.doubleTap(((Canvas) Phone.current()).getKeyCode(Canvas.UP));
        assertTrue(Player2.boosting);
        Phone.pause(3500);
        assertTrue(Player2.fuel < fuel);
        Phone.action(Canvas.DOWN);
        assertFalse(Player2.boosting);
    }

    @Test
    public void leavingTheAreaDrawsAMissile() {
        // Placed outside the play area; the first check also passes if the player is already dead.
        GameCanvas.resetPlayer(1850, 0, 0, true);
        Phone.pause(300);
        assertTrue(GameCanvas.missile.isAlive() || GameCanvas.player.health <= 0);
        Phone.pause(2000);
        assertTrue(GameCanvas.player.health <= 0);
        assertNotNull(GameScreen.activeMessage);
    }

    @Test
    public void enemiesOnScreenFireAndTheHitFlashesItsEdge() {
        // An enemy 60 away is near enough to be on screen and fire.
        GameCanvas.resetPlayer(-1500, 0, 0, true);
        Enemy enemy = new Enemy(0, -1440, -10);
        GameCanvas.addEntity(enemy);
        assertTrue(Phone.within(() -> GameCanvas.player.health < 100));
        assertSame(enemy, Player2.lastHitBy);
        // The remaining hit-side checks call the game directly from the menu.
        Phone.toMenu();
        // Each row is an attacker offset {dx, dy} from (-1500, 0) and the side number both Cannon
        // and Player2 must report, e.g. {60, -10} gives 4.
        int[][] sides = {{-10, 60, 1}, {-60, 10, 2}, {10, -60, 3}, {60, -10, 4}};
        Cannon commando = new Cannon(-1500, 0, 0);
        for (int[] side : sides) {
            Enemy attacker = new Enemy(0, -1500 + side[0], side[1]);
            commando.attackTarget(0, attacker);
            assertEquals(side[2], Cannon.hitSide);
            GameCanvas.player.onCollide(0, attacker);
            assertEquals(side[2], Player2.hitSide);
        }
        // With Cannon's side cleared, the paint shows Player2's last side, 4, on the right edge
        // only and resets it to 0.
        Cannon.hitSide = 0;
        Image screen = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
        DeltaCorpsMIDlet.instance.gameScreen.paint(screen.getGraphics());
        assertEquals(0x8D0000, pixel(screen, GameUtil.screenWidth - 2, 60));
        assertNotEquals(0x8D0000, pixel(screen, 1, 60));
        assertEquals(0, Player2.hitSide);
    }

    @Test
    public void aSamSiteOnScreenLaunchesTheMissile() {
        GameCanvas.resetPlayer(-1500, 0, 0, true);
        // A kind 3 enemy 60 from the player; missileAtFocus shows the launch targeted the unit the
        // screen follows.
        GameCanvas.addEntity(new Enemy(3, -1500, -60));
        assertTrue(Phone.within(GameCanvas.missile::isAlive));
        assertTrue(GameCanvas.missileAtFocus);
    }

    @Test
    public void gunHitsMissilesHomeAndBombsFallOnTheBridge() {
        GameCanvas.resetPlayer(-1500, 0, 0, true);
        Enemy enemy = new Enemy(0, -1500, -60);
        GameCanvas.addEntity(enemy);
        assertTrue(Phone.within(() -> Player2.target == enemy));
        // Each press of 3 moves to the next weapon.
        while (Player2.weaponIndex != 0) {
            Phone.press('3');
        }
        Phone.press('5');
        assertTrue(enemy.health < 200);
        // The next weapon after 0 uses ammo[1], one per shot.
        Phone.press('3');
        int missiles = Player2.ammo[1];
        Phone.press('5');
        assertEquals(missiles - 1, Player2.ammo[1]);
        assertTrue(Phone.within(enemy::isDead));

        // Back through the menu into level 4, with its briefing dismissed by 5.
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(MenuCanvas.class);
        MissionManager.level = 4;
        MissionManager.setupLevel();
        Phone.menu(0);
        Phone.waitFor(GameScreen.class);
        Phone.pause(300);
        Phone.press('5');
        // Over the bridge, where the lock-on finds plane.
        GameCanvas.resetPlayer(-1000, 1110, 0, true);
        Phone.press('3');
        // With a single bomb, one hit is left afterwards and the ammo is empty.
        Player2.ammo[2] = 1;
        Phone.pause(200);
        assertSame(GameCanvas.plane, Player2.lockedTarget);
        Phone.press('5');
        assertEquals(1, GameCanvas.bridgeHitsLeft);
        assertEquals(0, Player2.ammo[2]);
    }

    @Test
    public void landsSendsACommandoOutAndBackAndTakesOff() {
        // An attacker left near (-1500, 0) by an earlier test would shoot the landed helicopter
        // down while the commando is out, and a shot-down helicopter takes no one back aboard.
        Player2.lastHitBy = null;
        GameCanvas.resetPlayer(-1500, 0, 0, true);
        // 7 lands; each 9 then sends the commando out or takes him back.
        Phone.press('7');
        assertTrue(Phone.within(() -> !Player2.isAirborne()));
        Phone.press('9');
        assertTrue(Phone.within(() -> GameScreen.focusUnit instanceof Cannon));
        Phone.press('9');
        assertTrue(Phone.within(() -> GameCanvas.commando == null && GameScreen.focusUnit == GameCanvas.player));

        Phone.press('9');
        assertTrue(Phone.within(() -> GameScreen.focusUnit instanceof Cannon));
        Cannon commando = GameCanvas.commando;
        // The enemy is 80 ahead along UP, where the commando is walking, so his targeting can find
        // it.
        Enemy enemy = new Enemy(0, commando.x, commando.y - 80);
        GameCanvas.addEntity(enemy);
        int y = commando.y;
        Phone.action(Canvas.UP);
        assertTrue(commando.y < y);
        assertTrue(Phone.within(() -> Cannon.target == enemy));
        Phone.press('5');
        // A shot with 5 is seen as two counted shots together with a live missile.
        assertTrue(Phone.within(() -> Cannon.shots == 2 && GameCanvas.missile.isAlive()));
        int angle = commando.angle;
        Phone.action(Canvas.LEFT);
        assertTrue(Phone.within(() -> commando.angle != angle));
        Phone.press('9');
        assertTrue(Phone.within(() -> GameCanvas.commando == null && GameScreen.focusUnit == GameCanvas.player));
        Phone.press('7');
        assertTrue(Phone.within(Player2::isAirborne));
    }

    @Test
    public void mapBriefingAndSoftKeysBackToTheMenuAndContinue() {
        // 1 pauses and 5 resumes; * opens a message that DOWN scrolls without closing.
        Phone.press('1');
        assertTrue(GameUtil.paused);
        Phone.press('5');
        assertFalse(GameUtil.paused);
        Phone.press('*');
        assertNotNull(GameScreen.activeMessage);
        Phone.action(Canvas.DOWN);
        assertNotNull(GameScreen.activeMessage);
        Phone.press('5');
        assertNull(GameScreen.activeMessage);
        // SOFT_LEFT leaves for the menu, which then selects the first item, and FIRE resumes with
        // the timer running.
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(MenuCanvas.class);
        assertEquals(0, MenuCanvas.menuIndex);
        Phone.action(Canvas.FIRE);
        Phone.waitFor(GameScreen.class);
        assertFalse(GameScreen.timerPaused);
    }
}
