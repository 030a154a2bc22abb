/*
 * Models a player-steered unit whose sprite, remaining shots, current target and hit side live in
 * static fields, so every instance reads and writes the same values. swingLeft and swingRight step
 * the unit sideways and set a shared flag that paint consumes to flip the sprite's tilt.
 * pickTarget stores the nearest entity in the facing direction, and shoot launches the game's
 * single missile at it while shots remain. While this unit has focus, paint also draws an aiming
 * dot and lets the player's last attacker land random hits. attackTarget applies incoming damage
 * and records which screen side it came from.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The commando on foot, steered by the player. Its frame, shot count, target and aim direction are static and shared
 * across instances.
 */
final class Cannon extends Unit {

    static final byte OFFSET_Y = 6;
    static final byte OFFSET_X = 6;
    static final byte AIM_LIMIT = 10;
    static final int SHOT_LIMIT = 10;
    /**
     * Tilt in degrees added to the sprite angle; paint negates it after each swing, so the drawn
     * tilt alternates between +15 and -15.
     */
    private static int swing = 15;
    /**
     * Set by either swing method and cleared by the next paint, so several swings between two
     * frames flip the tilt only once.
     */
    public static boolean turning = false;
    final int offsetX;
    final int offsetY;
    private int unusedCounter = 0;
    public static RotatingSprite frame;
    public static int shots;
    public static Unit target;
    private int aimAngle;
    public static short hitSide = 0;

    Cannon(int _x, int _y, int _angle) {
        x = _x;
        y = _y;
        angle = _angle;
        // Reads the static frame, so it must be assigned before any instance is built; the offsets
        // centre a frame of that radius on the screen.
        offsetX = (GameUtil.screenWidth - frame.radius) / 2;
        offsetY = (GameUtil.screenHeight - frame.radius) / 2;
        // shots is static, so building another instance refills the shared count to 3.
        shots = 3;
    }

    public void pickTarget() {
        // Searches along 360 minus the facing angle and overwrites the shared target; shoot checks
        // target for null before firing.
        target = GameCanvas.findNearestEntity(this, GameUtil.normalizeAngle(360 - angle));
    }

    public void swingLeft() {
		// Uses a negative OFFSET_X distance, so left and right swings are the same move in
		// opposite directions.
		moveForward(-OFFSET_X, false);
        turning = true;
    }

    public void applyDamage(int _dmg) {
        // The commando takes double damage, as in attackTarget.
        health -= _dmg * 2;
    }

    public void swingRight() {
        moveForward(OFFSET_X, false);
        turning = true;
    }

    /**
     * Directions are mirrored: turnRight calls the parent's turnLeft, and turnLeft calls its
     * turnRight.
     */
    public void turnRight(boolean moveCamera) {
        super.turnLeft(moveCamera);
    }

    public void turnLeft(boolean moveCamera) {
        super.turnRight(moveCamera);
    }

    /**
     * Delegates to the shared static frame, so every instance reports the same hit area wherever
     * it stands.
     */
    public boolean contains(int _ox, int _oy) {
        return frame.contains(_ox, _oy);
    }

    public void update() {
    }

    public void paint(Graphics g) {
            // The frame is shared, so its position and angle are reloaded from this instance
            // before each draw.
            frame.setX(x);
            frame.setY(y);
            // The angle is negated before the tilt is added; with angle 30 and swing 15 the frame
            // is drawn at -15.
            frame.setAngle(-angle + swing);
			frame.paint(g);
            // The flip comes after painting, so a swing shows its new tilt from the next frame on.
            if (turning) {
				swing = -swing;
                turning = false;
            }
            if (GameScreen.focusUnit == GameCanvas.commando && !GameScreen.timerPaused) {
                if (GameCanvas.player.lastHitBy != null && !GameCanvas.player.lastHitBy.isDead()) {
					// While the commando has focus, a live attacker within 100 units hits the player
					// for 20 with 1-in-12 odds per frame.
					if (GameUtil.distance(GameCanvas.player.x, GameCanvas.player.y, GameCanvas.player.lastHitBy.x, GameCanvas.player.lastHitBy.y) < 100 && GameUtil.randomInt(12) == 1) {
                        GameCanvas.player.onCollide(20, GameCanvas.player.lastHitBy);
                    }
                }
                //sight position
                int oy = 0;
                int ox = 0;
                // cx and cy mark the top of the aiming loop, 2 pixels left of and 15 above the
                // unit's screen point.
                int cx = getScreenX() - 2;
                int cy = getScreenY() - 15;
                // Combines the player's heading with this unit's; e.g. player angle 0 and own
                // angle 0 give 90, which puts the dot at cx + 14, cy + 14.
                aimAngle = GameCanvas.player.angle + angle + 90;
                aimAngle = GameUtil.normalizeAngle(aimAngle);
                // The cases trace a loop about 28 pixels tall and 28 wide, from (cx, cy) at 0
                // through (cx + 14, cy + 14) at 90 and (cx, cy + 28) at 180 to (cx - 14, cy + 14)
                // at 270. Only multiples of 10 match a case; any other angle leaves ox and oy at
                // 0.
                switch (aimAngle) {
                    case 0:
                        ox = cx;
                        oy = cy;
                        break;
                    case 10:
                        ox = cx + 2;
                        oy = cy;
                        break;
                    case 20:
                        ox = cx + 4;
                        oy = cy;
                        break;
                    case 30:
                        ox = cx + 8;
                        oy = cy + 2;
                        break;
                    case 40:
                        ox = cx + 8;
                        oy = cy + 4;
                        break;
                    case 50:
                        ox = cx + 10;
                        oy = cy + 6;
                        break;
                    case 60:
                        ox = cx + 12;
                        oy = cy + 6;
                        break;
                    case 70:
                        ox = cx + 14;
                        oy = cy + 10;
                        break;
                    case 80:
                        ox = cx + 14;
                        oy = cy + 12;
                        break;
                    case 90:
                        ox = cx + 14;
                        oy = cy + 14;
                        break;
                    case 100:
                        ox = cx + 12;
                        oy = cy + 18;
                        break;
                    case 110:
                        ox = cx + 10;
                        oy = cy + 20;
                        break;
                    case 120:
                        ox = cx + 10;
                        oy = cy + 20;
                        break;
                    case 130:
                        ox = cx + 8;
                        oy = cy + 22;
                        break;
                    case 140:
                        ox = cx + 8;
                        oy = cy + 22;
                        break;
                    case 150:
                        ox = cx + 6;
                        oy = cy + 24;
                        break;
                    case 160:
                        ox = cx + 4;
                        oy = cy + 26;
                        break;
                    case 170:
                        ox = cx + 2;
                        oy = cy + 26;
                        break;
                    case 180:
                        ox = cx;
                        oy = cy + 28;
                        break;
                    case 190:
                        ox = cx;
                        oy = cy + 28;
                        break;
                    case 200:
                        ox = cx - 2;
                        oy = cy + 26;
                        break;
                    case 210:
                        ox = cx - 4;
                        oy = cy + 26;
                        break;
                    case 220:
                        ox = cx - 8;
                        oy = cy + 24;
                        break;
                    case 230:
                        ox = cx - 8;
                        oy = cy + 22;
                        break;
                    case 240:
                        ox = cx - 10;
                        oy = cy + 22;
                        break;
                    case 250:
                        ox = cx - 12;
                        oy = cy + 20;
                        break;
                    case 260:
                        ox = cx - 14;
                        oy = cy + 18;
                        break;
                    case 270:
                        ox = cx - 14;
                        oy = cy + 14;
                        break;
                    case 280:
                        ox = cx - 14;
                        oy = cy + 12;
                        break;
                    case 290:
                        ox = cx - 12;
                        oy = cy + 10;
                        break;
                    case 300:
                        ox = cx - 10;
                        oy = cy + 6;
                        break;
                    case 310:
                        ox = cx - 10;
                        oy = cy + 6;
                        break;
                    case 320:
                        ox = cx - 8;
                        oy = cy + 4;
                        break;
                    case 330:
                        ox = cx - 8;
                        oy = cy + 4;
                        break;
                    case 340:
                        ox = cx - 6;
                        oy = cy + 2;
                        break;
                    case 350:
                        ox = cx - 4;
                        oy = cy + 2;
                        break;
                }
                g.setColor(0xFF0000);
                // The sight is a 3-by-3 pixel square with its corner at the looked-up point.
                g.fillRect(ox, oy, 3, 3);
            }
    }

    /**
     * Only updates the coordinates; the shared frame picks them up at the next paint.
     */
    public void setPosition(int _x, int _y) {
        x = _x;
        y = _y;
    }

    public void attackTarget(int _dmg, Unit ent) {
        hitSide = 1;
        // Same doubled damage as applyDamage, followed by a vibration through GameUtil.vibrate.
        health -= 2 * _dmg;
        GameUtil.vibrate(50, 250);
        // Positive distx means the enemy is left of the commando on screen, positive disty means
        // above.
        int distx = getScreenX() - ent.getScreenX();
        int disty = getScreenY() - ent.getScreenY();
        // Ties between the axes resolve to a vertical side: equal magnitudes give 1 when the enemy
        // is below and 3 otherwise, so an enemy at the same screen point gives 3.
        if (distx < 0) {
            if (disty < 0) {
                // Picks the dominant axis. 1 is enemy below, 2 left, 3 above, 4 right, e.g. distx
                // -10 and disty -3 gives 4.
                if (distx < disty) {
                    hitSide = 4;
                } else {
					hitSide = 1;
                }
            } else {
                // Enemy to the right and level or above; e.g. distx -5, disty 8 gives 3, while
                // distx -9, disty 8 gives 4.
                if (-distx > disty) {
                    hitSide = 4;
                } else {
                    hitSide = 3;
                }
            }
        } else {
            if (disty < 0) {
                // Enemy left and below; e.g. distx 6, disty -2 gives 2, while distx 2, disty -6
                // gives 1.
                if (-distx < disty) {
                    hitSide = 2;
                } else {
                    hitSide = 1;
                }
            } else {
                // Enemy left and level or above; e.g. distx 3, disty 7 gives 3, while distx 7,
                // disty 3 gives 2.
                if (distx > disty) {
                    hitSide = 2;
                } else {
                    hitSide = 3;
                }
            }
        }
    }

    public void shoot() {
        // Fires only while the missile is not flying, and uses one of the shared shots.
        if (target != null && shots > 0) {
            // With a missile already in flight the call does nothing, so the shot is kept.
            if (!GameCanvas.missile.isAlive()) {
				GameUtil.requestTrack(3);
                GameCanvas.launchMissile(getX(), getY(), target);
                shots--;
            }
        }
    }
}
