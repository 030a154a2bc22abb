/*
 * Drives the player craft, with mostly static state for steering, fuel, ammo, take-off and
 * landing, and hit reactions. Instance methods move, paint and damage it. Input handlers set flags
 * and counters that updateSteering and update consume each tick, and steer eases back toward zero
 * once the cooldown runs out. paint also advances the landing and take-off sequence, so the order
 * of calls matters. Below 25 health, input turns unstable, the sprite shakes and smoke loops; fire
 * spends ammo from the selected weapon slot.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Player2 extends Unit {
    /**
     * Signed drift kept within -10..10 by the steering code; updateSteering moves the craft by
     * -steer along its own axis.
     */
    public static int steer = 0;
    public boolean active;
    public static boolean strafing = false;

    public static boolean leftPressed = false;
    public static boolean rightPressed = false;
    public static Unit target;
    public static PositionedActor lockedTarget;
    public static boolean boosting = false;
    public static int frameCount = 0;
    public static short hitSide = 0;
    /**
     * Number of updates during which update holds steer instead of easing it toward zero; most
     * inputs set it to 3.
     */
    private static int cooldown = 0;
    private static int moveDir = 0;
    private static int moveTimer = 0;
    private static int shakeX = 0;
    private static int shakeY = 0;
    private static int stepCounter;
    final private static int STEP_LIMIT = 25;
    public static int fuel = 0;
    /**
     * Set by update while health is below 25; when it is set, input handlers drop a press whenever
     * a random draw exceeds 4.
     */
    private static boolean unstable = false;

    public static int weaponIndex = 0;

    /**
     * flashPending is set by a gun shot and consumed by the next paint; flashSide alternates the
     * flash left and right of screen centre.
     */
    private static boolean flashPending;
    private static boolean flashOn;
    private static boolean flashSide;

    public static boolean airborne = true;
    private static boolean attacking = false;

    /**
     * Body pose index into frames: 0 in flight and 1 or 2 during transitions. It also selects the
     * shadow's sub-frame and offset.
     */
    public static int frame;
    /**
     * Counts paint calls since startTransition and drives the landing and take-off steps.
     */
    public static int phaseTimer;
    public static int attackTimer;
    public static boolean transitioning;
    private static boolean wasAirborne;
    private static int hitRadius;

    /**
     * Per-slot counts in setAmmo's order: 0 rounds, 1 missiles, 2 bombs, indexed by weaponIndex.
     */
    public static int[] ammo = new int[3];

    public static Image[] frames;
    static final int FRAME_WIDTH = 15;
    static final int FRAME_HEIGHT = 35;

    /**
     * Static finals are computed once, when the class initialises, from GameUtil's screen size at
     * that moment.
     */
    static final int START_X = (GameUtil.screenWidth - FRAME_WIDTH) / 2;
    static final int START_Y = (GameUtil.screenHeight - FRAME_HEIGHT) / 2;

    final static int STEP_X = 1;
    final static int STEP_Y = 1;
    final static int DEFAULT_SPEED = 10;
    public static ParticleEffect hitEffect = new ParticleEffect();
    public static ParticleEffect sparkEffect = new ParticleEffect();
    public static TrailFx smokeEffect = new TrailFx();
    public static TrailFx trailEffect = new TrailFx();
    public static Effects tracers = new Effects();
    private int jitterX;
    private int jitterY;
    private int savedX;
    private int savedY;
    private static int animFrame;

    //attacker
    public static Unit lastHitBy = null;

    /**
     * frames[3] is drawn as the shadow and frames[0..2] as body poses. hitRadius is the distance
     * from the centre to a corner of the box used by contains, a sixth of frames[2]'s width by
     * half its height. Exceptions are swallowed here, and paint skips drawing only while frames is
     * null.
     */
    static void loadImages() {
        try {
            frames = new Image[4];
            frames[0] = GameCanvas.images[46];
            frames[1] = GameCanvas.images[31];
            frames[2] = GameCanvas.images[32];
            frames[3] = GameCanvas.images[10];
            hitRadius = GameUtil.distance(0, 0, frames[2].getWidth() / 6, frames[2].getHeight() / 2);
        }
        catch (Exception e) {
        }
    }

    Player2(int x, int y, int angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;

        // lastHitBy is static, so a new instance clears the attacker left by the previous one.
        lastHitBy = null;
    }

    public static void pressLeft() {
        // This only flags the press; updateSteering applies and clears it on its next call.
        leftPressed = true;
        if (boosting) {
            cooldown = 3;
        }
        if (unstable && GameUtil.randomInt(10) > 4) {
            return;
        }
    }

    public static void pressRight() {
        rightPressed = true;
        if (boosting) {
            cooldown = 3;
        }
        if (unstable && GameUtil.randomInt(10) > 4) {
            return;
        }
    }

    public void updateSteering() {
        // A left or right press strafes 5 units sideways relative to the angle while also moving
        // by -steer. With no press and zero steer, the method returns before the fuel count.
        if (leftPressed) {
            moveBy(-5, -steer);
        } else if (rightPressed) {
            moveBy(5, -steer);
        } else {
            if (steer == 0) {
                return;
            }
            moveForward(-steer, true);
        }
        leftPressed = rightPressed = false;

        // Fuel drains by one every 26 counted calls: the counter reaches 25, then the next call
        // resets it; with no fuel left it waits past 25 until some is given.
        if ((stepCounter >= STEP_LIMIT) && (fuel > 0)) {
            fuel--;
            stepCounter = 0;
        } else {
            stepCounter++;
        }
    }

    protected void turnLeft(boolean moveCamera) {
        if (boosting) {
            cooldown = 3;
        }
        // When unstable, a random draw above 4 cancels the turn, and a second draw above 5 turns
        // the other way instead. The mirrored check in turnRight can send control back here, and
        // each hop needs fresh draws.
        if (unstable && (GameUtil.randomInt(10) > 4)) {
            if (GameUtil.randomInt(10) > 5) {
                turnRight(moveCamera);
            }
            return;
        }
        super.turnLeft(moveCamera);
        moveDir = 3;
        moveTimer = 3;
    }

    protected void turnRight(boolean moveCamera) {
        if (boosting) {
            cooldown = 3;
        }
        if (unstable && (GameUtil.randomInt(10) > 4)) {
            if (GameUtil.randomInt(10) > 5) {
                turnLeft(moveCamera);
            }
            return;
        }
        super.turnRight(moveCamera);
        moveDir = 1;
        moveTimer = 3;
    }

    public static void steerRight() {
        if (transitioning) {
            return;
        }
        // cooldown is set before the unstable check, so even a dropped press holds steer for 3
        // updates. Each accepted press raises steer by one, up to 10.
        cooldown = 3;
        if (unstable && (GameUtil.randomInt(10) > 4)) {
            return;
        }
        moveDir = 2;
        moveTimer = 3;
        // update steering
        if (steer < 10) {
            steer++;
        }
    }

    public static void steerLeft() {
        if (transitioning) {
            return;
        }
        // Steering left also cancels a boost, which steerRight does not.
        if (boosting) {
            boosting = false;
        }
        cooldown = 3;
        if (unstable && (GameUtil.randomInt(10) > 4)) {
            return;
        }
        moveDir = 4;
        moveTimer = 3;
        // update steering
        if (steer > -10) {
            steer--;
        }
    }

    /**
     * Ignored while a transition runs, so wasAirborne keeps the state from when it began.
     */
    public static void startTransition() {
        if (transitioning) {
            return;
        }
        // wasAirborne tells paint whether this transition lands (true) or takes off (false).
        wasAirborne = airborne;
        transitioning = true;
        phaseTimer = 0;
    }

    public static boolean isAirborne() {
        return airborne;
    }

    /**
     * Sprite state is static, so every instance shares frame, airborne state and steer.
     */
    public void paint(Graphics g) {
        frameCount++;
        if (frames == null) {
            return;
        }
        // Boosting lasts only in flight and is also cleared for the whole of any transition.
        if (!airborne) {
            boosting = false;
        }
        // Landing runs frame 1 at tick 0, frame 2 at tick 3, then is landed at tick 9; taking off
        // turns airborne at 0, frame 1 at 3 and frame 0 at 6.
        if (transitioning) {
            boosting = false;
            if (wasAirborne) {
                if (phaseTimer == 0) {
                    frame = 1;
                } else if (phaseTimer == 3) {
                    frame = 2;
                } else if (phaseTimer == 9) {
                    transitioning = false;
                    steer = 0;
                    airborne = false;
                    wasAirborne = false;
                }
            } else {
                if (phaseTimer == 0) {
                    airborne = true;
                } else if (phaseTimer == 3) {
                    frame = 1;
                } else if (phaseTimer == 6) {
                    frame = 0;
                    transitioning = false;
                    wasAirborne = false;
                }
            }
            // The increment follows the checks, so the tick numbers above count paint calls from
            // startTransition.
            phaseTimer++;
        }

        if (airborne) {
            // animFrame cycles 0, 1, 2 as the body sprite's sub-frame and freezes while grounded.
            animFrame = (animFrame + 1) % 3;
        }

        // The shadow is drawn first, offset by (3 - frame) * 4 world units on both axes: 12 in
        // flight and 4 on frame 2, so it closes in as the craft lands.
        GameUtil.drawSprite(g, frames[3],
            PositionedActor.toScreenX(x + (3 - frame) * 4,
                y + (3 - frame) * 4),
            PositionedActor.toScreenY(x + (3 - frame) * 4,
                y + (3 - frame) * 4),
            frame,
            3);
        if (flashPending) {
            drawFlash(g);
        }
        if (attacking) {
            drawAttack(g);
        }
        // The body uses pose frames[frame] with sub-frame animFrame, plus the low-health shake
        // offset.
        GameUtil.drawSprite(g, frames[frame],
            PositionedActor.toScreenX(x, y) + shakeX,
            PositionedActor.toScreenY(x, y) + shakeY,
            animFrame, 3);

        // At zero health the first pass starts a landing with wasAirborne true, then
        // airborne is cleared; dust is drawn only after the transition ends.
        if (health <= 0) {
            if (airborne){
                startTransition();
                airborne = false;
            }
            if (!transitioning) {
                steer = 0;
                drawDust(g);
            }
        }

        // The hit burst is drawn at the random jitter offset chosen in onCollide.
        hitEffect.draw(g, PositionedActor.toScreenX(x, y) + jitterX,
                PositionedActor.toScreenY(x, y) + jitterY);
        smokeEffect.draw(g, getScreenX(), getScreenY(), GameScreen.cameraZ, steer);
        tracers.draw(g);

        // Smoke that low health started is stopped once health is back at 25 or more.
        if (health >= 25 && smokeEffect.looping) {
            smokeEffect.deactivate();
        }
    }

    public void update() {
        if (!isAirborne()) {
            GameUtil.reset();
        }

        hitEffect.update();
        sparkEffect.update();
        smokeEffect.advance();
        trailEffect.advance();
        tracers.update();

        // Boosting pushes steer up by one per update, to at most 10. Otherwise, once cooldown is 0
        // and the timer is not paused, steer moves one step toward 0, so 3 takes three updates to
        // reach 0. cooldown counts down only when neither of those branches runs.
        if (boosting) {
            if (steer < 10) {
                steer++;
            }
        } else if (cooldown == 0 && !GameScreen.timerPaused) {
            if (steer > 0) {
                steer--;
            } else if (steer < 0) {
                steer++;
            }
        } else if (cooldown > 0) {
            cooldown--;
        }

        // Below 25 health the sprite shakes by -2..1 pixels while airborne and input turns
        // unstable.
        if (health < 25) {
            if (isAirborne()) {
                shakeX = GameUtil.randomInt(4) - 2;
                shakeY = GameUtil.randomInt(4) - 2;
            } else {
                shakeX = 0;
                shakeY = 0;
            }
            unstable = true;
            // The smoke check avoids restarting a loop that is already running.
            if (!smokeEffect.looping) {
                smokeEffect.activate();
            }
        } else {
            shakeX = 0;
            shakeY = 0;
            unstable = false;
        }
    }

    /**
     * Runs a 30-call bomb sequence. The first call starts the large spark burst and the trail and
     * freezes the drop point, so the effect stays at that world spot while the craft moves. Sparks
     * are drawn 8 pixels out on each diagonal, the trail stops at 20, and attacking clears on the
     * 30th call.
     */
    private void drawAttack(Graphics g) {
    	if (attackTimer == 0) {
            sparkEffect.start(true);
            trailEffect.activate();
            savedX = x;
            savedY = y;
        }
        if (attackTimer == 20) {
            trailEffect.deactivate();
        }
        int _x = PositionedActor.toScreenX(savedX, savedY);
        int _y = PositionedActor.toScreenY(savedX, savedY);
        sparkEffect.draw(g, _x + 8, _y + 8);
        sparkEffect.draw(g, _x - 8, _y + 8);
        sparkEffect.draw(g, _x + 8, _y - 8);
        sparkEffect.draw(g, _x - 8, _y - 8);
        trailEffect.draw(g, _x, _y, GameScreen.cameraZ, 0);
        if (++attackTimer == 30) {
            attacking = false;
        }
    }

    /**
     * The flash x is fixed relative to screen centre, and only y follows the craft; each shot
     * flips the side used for the next one.
     */
    private void drawFlash(Graphics g) {
        g.setColor(16728112);
        if (flashSide) {
            g.drawImage(GameCanvas.flashImage, (GameUtil.screenWidth / 2) - 12, PositionedActor.toScreenY(x, y) - 6, 0);
        } else {
            g.drawImage(GameCanvas.flashImage, (GameUtil.screenWidth / 2) + 6, PositionedActor.toScreenY(x, y) - 6, 0);
        }
        flashSide = !flashSide;
        flashOn = !flashOn;
        flashPending = false;
    }

    /**
     * Spark and blast images are placed at random offsets around the craft, which gives a flicker
     * on each paint after death.
     */
    private void drawDust(Graphics g) {
        g.drawImage(GameCanvas.sparkImage,
                PositionedActor.toScreenX(x, y) - 8 + GameUtil.randomInt(8),
                PositionedActor.toScreenY(x, y) - 8 + GameUtil.randomInt(8), 0);
        g.drawImage(GameCanvas.blastImage,
                PositionedActor.toScreenX(x, y) - 8 + GameUtil.randomInt(8),
                PositionedActor.toScreenY(x, y) - 8 + GameUtil.randomInt(8), 0);
    }

    public static int getCurrentAmmo() {
        return ammo[weaponIndex];
    }

    /**
     * Cycles 0, 1, 2, 0 without checking whether the new slot has ammo.
     */
    public static void nextWeapon() {
        weaponIndex = (weaponIndex + 1) % 3;
    }

    public static void setAmmo(int rounds, int missiles, int bombs) {
        ammo[0] = rounds;
        ammo[1] = missiles;
        ammo[2] = bombs;
    }

    public void fire() {
        switch (weaponIndex) {
            case 0:
                if (ammo[0] > 0) {
                    // With a target the round hits at once for 20 and the tracer ends on it.
                    // Without one, the tracer points along the camera heading, and the scaled
                    // cosine and sine are shifted right 13 bits to set its length.
                    if (target != null) {
                        target.applyDamage(20);
                        tracers.addShot(x, y, target.getX(), target.getY());
                    } else {
                        tracers.addShot(x, y,
					    x + (GameUtil.cosScaled(GameUtil.normalizeAngle(-GameScreen.cameraZ - 90)) >> 13),
        				    y + (GameUtil.sinScaled(GameUtil.normalizeAngle(-GameScreen.cameraZ - 90)) >> 13));
                    }
                    flashPending = true;
                    ammo[0]--;
                }
                break;
            case 1:
                // Slot 1 needs a target and is refused while the missile flies or one is aimed
                // at the focus.
                if (ammo[1] > 0 && target != null && !GameCanvas.missile.isAlive() && !GameCanvas.missileAtFocus) {
                    GameCanvas.launchMissile(getX(), getY(), target);
                    ammo[1]--;
                    GameUtil.requestTrackThree();
                }
                break;
            case 2:
                // Bombs need lockedTarget rather than target. Each drop starts drawAttack on the
                // next paint and decrements GameCanvas.bridgeHitsLeft.
                if (ammo[2] > 0 && lockedTarget != null) {
                    attacking = true;
                    attackTimer = 0;
                    ammo[2]--;
                    GameCanvas.bridgeHitsLeft--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Targets are searched for only in flight; on the ground target is cleared, so the gun fires
     * untargeted and missiles refuse.
     */
    public void acquireTarget() {
        if (airborne) {
            target = GameCanvas.findObjectNear(this, -1);
        } else {
            target = null;
        }
    }

    /**
     * Damage is taken at 1.5 times, rounded down, so 10 becomes 15; hitSide 1 is overwritten
     * below by the side the attacker lies on.
     */
    public void onCollide(int damage, Unit attacker) {
        Player2.lastHitBy = attacker;
        hitSide = 1;
        health -= (damage * 3) / 2;
        GameUtil.vibrate(50, 250);
        if (health > 0) {
            hitEffect.start(false);
        } else {
            hitEffect.start(true);
        }
        jitterX = GameUtil.randomInt(20) - 10;
        jitterY = GameUtil.randomInt(20) - 10;
	// dx and dy run from the attacker to the craft on screen, and the dominant axis picks the
	// side. 4 means mostly left, 2 mostly right, 1 mostly above and 3 mostly below. For example,
	// dx -10 and dy 3 give 4, and a tie with both negative gives 1.
	int dx = getScreenX() - attacker.getScreenX();
        int dy = getScreenY() - attacker.getScreenY();
        // choose the hit reaction from the attacker's relative position
        if (dx < 0) {
            if (dy < 0) {
                if (dx < dy) {
                    hitSide = 4;
                } else {
                    hitSide = 1;
                }
            } else {
                if (-dx > dy) {
                    hitSide = 4;
                } else {
                    hitSide = 3;
                }
            }
        } else {
            if (dy < 0) {
                if (-dx < dy) {
                    hitSide = 2;
                } else {
                    hitSide = 1;
                }
            } else {
                if (dx > dy) {
                    hitSide = 2;
                } else {
                    hitSide = 3;
                }
            }
        }
    }

    /**
     * Uses the same 1.5 scaling as onCollide but has no attacker, so hitSide is 5 and the jitter
     * is left as it was. It starts the smoke itself, while onCollide leaves that to update.
     */
    public void applyDamage(int damage) {
        hitSide = 5;
        health -= (damage * 3) / 2;
        if (health > 0) {
            hitEffect.start(false);
        } else {
            hitEffect.start(true);
        }
        GameUtil.vibrate(50, 250);
        if (health < 25 && !smokeEffect.looping) {
            smokeEffect.activate();
        }
    }

    /**
     * Health of 0 or less is dead, as in Unit.
     */
    public boolean isDead() {
        return health <= 0;
    }

    public boolean contains(int x, int y) {
        // The box is a sixth of frames[2]'s width by half its height, centred on the world
        // position with the edges excluded. loadImages must have filled frames[2] first.
        int _w2 = frames[2].getWidth() / 6;
        int _h2 = frames[2].getHeight() / 2;
        return (x > this.x - _w2)
                && (x < this.x + _w2)
                && (y > this.y - _h2)
                && (y < this.y + _h2);
    }

    public static int getHitRadius() {
        return hitRadius;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
