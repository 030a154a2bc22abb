/*
 * Represents a ground enemy whose kind number, 0 through 5, selects its sprites, health and damage
 * in the constructor and steers every later branch. While alive and on screen, paint counts frames
 * against a cooldown; when it runs out, it calls startEncounter to hurt or fire at the focused
 * unit and drawTarget to show a muzzle flash. applyDamage lowers health and starts the hit and
 * death effects. update then counts deathTimer from 0 to 30, and drawBody uses it to show
 * explosions before 20 and the wreck after. setX, setY and setAngle keep every sprite in line with
 * the unit.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Enemy extends Unit {

    static final short STATE_IDLE = 0;
    static final short STATE_WALK = 1;
    static final short STATE_ATTACK = 2;
    static final short STATE_HURT = 3;
    static final short STATE_DYING = 4;
    static final short STATE_DEAD = 5;
    /**
     * Frames to wait between attacks; paint replaces it after each attack.
     */
    protected int cooldown;
    protected int damage;
    /**
     * Counts painted frames since the last attack.
     */
    private int tickCounter;
    public final int kind;
    public PositionedActor sprite;
    /**
     * For kinds 0 and 5 this is the same object as sprite; kinds 2 and 3 leave it null.
     */
    public PositionedActor altSprite = null;
    /**
     * Left null for kinds 1 and 4, whose dead state uses altSprite instead.
     */
    public PositionedActor wreckSprite = null;
    protected boolean hit;
    /**
     * Counts update calls after death, capped at 30; at 20 drawBody switches from explosions to
     * the wreck.
     */
    private int deathTimer;
// - resources
    public static Image baseImage;
    public static Image altImage;
    public static Image fieldImage;
    public static Image cornerImage;
    public static Image wreckImage;
    public static Image runImage;
    public static Image runAltImage;
    public static Image towerImage;
    public static Image towerAltImage;
    private ParticleEffect hitEffect = new ParticleEffect();
    private TrailFx deathEffect = new TrailFx();

    public Enemy(int _type, int _x, int _y) {
        kind = _type;
        x = _x;
        y = _y;
        angle = 0;
        deathTimer = 0;
        // Any kind outside 0 to 5 leaves sprite null, and contains, setX and setY would then
        // throw.
        if (kind == 0 || kind == 5) {
			sprite = new Sprite(_x, _y, baseImage);
            altSprite = sprite;
            if (kind == 0) {
				wreckSprite = new Sprite(_x, _y, fieldImage);
            } else {
				wreckSprite = new Sprite(_x, _y, wreckImage);
            }
            cooldown = 10;
            damage = 5;
            health = 200;
        }
		// Kinds 1 and 4 get rotating sprites and the lowest health, 50.
		if (kind == 1 || kind == 4) {
			sprite = new RotatingSprite(runImage, _x, _y, 0, 16);
            altSprite = new RotatingSprite(runAltImage, _x, _y, 0, 16);
            health = 50;
            cooldown = 10;
            damage = 3;
        }
		if (kind == 3) {
			sprite = new RotatingSprite(towerAltImage, _x, _y, 0, 16);
			wreckSprite = new Sprite(_x, _y, wreckImage);
            health = 200;
            cooldown = 10;
            damage = 5;
        }
        // Kind 2 leaves cooldown at 0, so its first attack comes on the second qualifying frame.
        // Its wreck sits at the origin until setX and setY move it.
        if (kind == 2) {
			sprite = new RotatingSprite(towerImage, _x, _y, 0, 16);
			wreckSprite = new Sprite(0, 0, cornerImage);
            health = 150;
            damage = 6;
        }
    }

    public boolean contains(int _ox, int _oy) {
        return sprite.contains(_ox, _oy);
    }

    public void startEncounter() {
        // Kind 3 deals no direct damage; only when the player has focus does it activate the
        // player and launch the shared missile at it.
        if (kind == 3) {
            if (GameScreen.focusUnit == GameCanvas.player) {
                GameCanvas.player.setActive(true);
				GameCanvas.launchMissile(getX(), getY(), GameScreen.focusUnit);
				GameUtil.requestTrack(3);
            }
        } else {
            // The focus must be a Player2 when it is the player and a Cannon otherwise, or the
            // cast fails.
            if (GameScreen.focusUnit == GameCanvas.player) {
                ((Player2) GameScreen.getFocus()).onCollide(damage, this);
            } else {
                ((Cannon) GameScreen.getFocus()).attackTarget(damage, this);
            }
        }
    }

    public void applyDamage(int _dmg) {
        health -= _dmg;
        hit = true;
        // Kinds 1 and 4 always get the small hit effect, even on the killing blow; other kinds
        // switch to the large effect plus the trail once health reaches 0 or below.
        switch (kind) {
            case 1:
            case 4:
                if (health <= 0) {
				GameUtil.requestTrack(2);
                }
                hitEffect.start(false);
                break;
            default:
                if (health > 0) {
                    hitEffect.start(false);
                } else {
                    hitEffect.start(true);
                    deathEffect.activate();
                }
                break;
        }
    }

    public boolean isDead() {
        return health <= 0;
    }

    public void setX(int _x) {
        x = _x;
        sprite.x = _x;
        // For kinds 0 and 5 altSprite is sprite itself, so the same x is written twice.
        if (altSprite != null) {
            altSprite.x = _x;
        }
        if (wreckSprite != null) {
            wreckSprite.x = _x;
        }
    }

    public void setY(int _y) {
        y = _y;
        sprite.y = _y;
        if (altSprite != null) {
            altSprite.y = _y;
        }
        if (wreckSprite != null) {
            wreckSprite.y = _y;
        }
    }

    public void setAngle(int _angle) {
        angle = _angle;
        // Only kinds 1 to 4 hold a RotatingSprite; kinds 0 and 5 store the angle but their plain
        // Sprite is never rotated.
        switch (kind) {
            case 1:
            case 4:
                ((RotatingSprite) sprite).setAngle(_angle);
                if (altSprite != null) {
                    ((RotatingSprite) altSprite).setAngle(_angle);
                }
                break;
            case 2:
            case 3:
                ((RotatingSprite) sprite).setAngle(_angle);
                break;
        }
    }

    public void turnToward(int _x, int _y) {
        // computeAngle works with the opposite sign, so the current angle goes in negated and the
        // result is negated back.
        setAngle(-GameUtil.computeAngle(getX(), getY(), _x, _y, -getAngle()));
    }

    public void paint(Graphics g) {
        if (!isDead()) {
            // Kind 5 has no visible sprite while alive.
            if (kind != 5) {
				sprite.paint(g);
            }
            if (!GameScreen.timerPaused && isOnScreen()) {
                // With cooldown 10 the counter climbs from 0 to 11, so the attack comes on the
                // 12th qualifying frame; afterwards cooldown becomes 5 plus randomInt(10).
                if (tickCounter > cooldown) {
                    // Kind 4 never attacks or flashes; other kinds skip the attack while the
                    // screen scrolls but still flash and reset the counter.
                    if (kind != 4 && !GameScreen.scrolling) {
                        startEncounter();
                    }
                    tickCounter = 0;
                    cooldown = 5 + GameUtil.randomInt(10);
                    if (kind != 4) {
                        drawTarget(g);
                    }
                } else {
					tickCounter++;
                }
            }
        } else {
            drawBody(g);
        }
        // Both effects draw whether alive or dead, so hit sparks and the death trail carry on
        // after the switch to drawBody.
        deathEffect.draw(g, getScreenX(), getScreenY(), GameScreen.cameraZ, 0);
        hitEffect.draw(g, getScreenX(), getScreenY());
    }

    public void update() {
        deathEffect.advance();
        hitEffect.update();
        if (isDead() && deathTimer < 30) {
			deathTimer++;
        }
        // The extra increment moves deathTimer past 20 in the same call, so this second burst
        // fires once; kinds 1 and 4 never get it.
        if (deathTimer == 20) {
            switch (kind) {
                case 0:
                case 2:
                case 3:
                    hitEffect.start(true);
                    break;
            }
			deathTimer++;
        }
        // deathTimer stops at 30, so deactivate runs on every later update.
        if (deathTimer == 30) {
            deathEffect.deactivate();
        }
    }

    protected void drawTarget(Graphics g) {
        if (kind == 0 || kind == 5) {
            int destx;
            int desty;
            // Offsets the flash 8 world units toward the focused unit on each axis; e.g. a focus
            // with smaller x and larger y gives x - 8, y + 8.
            if (GameScreen.focusUnit.x < x) {
                destx = x - 8;
            } else {
                destx = x + 8;
            }
            if (GameScreen.focusUnit.y < y) {
                desty = y - 8;
            } else {
                desty = y + 8;
            }
			g.drawImage(GameCanvas.flashImage, PositionedActor.toScreenX(destx, desty) - 2, PositionedActor.toScreenY(destx, desty) - 2, 0);
        } else {
            // Kind 3 matches no case and draws no flash.
            switch (kind) {
                case 1:
                case 4:
                    g.drawImage(GameCanvas.flashImage, getScreenX() - 1, getScreenY() - 2, 0);
                    break;
                case 2:
                    g.drawImage(GameCanvas.flashImage, getScreenX() - 1, getScreenY() - 2, 0);
                    break;
            }
        }
    }

    protected void drawBody(Graphics g) {
        if (kind == 0 || kind == 5) {
            if (kind != 5) {
				sprite.paint(g);
                if (deathTimer >= 20) {
					wreckSprite.paint(g);
                }
            } else {
				wreckSprite.paint(g);
            }
            // Before deathTimer reaches 20, four spark and four blast images scatter within about
            // 10 pixels of the unit each frame; kind 0 shows its sprite under them and kind 5 its
            // wreck.
            if (deathTimer < 20) {
				g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
				g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
				g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
				g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
				g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
				g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
				g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
				g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(20), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(20), 0);
            }
        } else {
            switch (kind) {
                case 1:
                case 4:
					// Kinds 1 and 4 swap straight to the alternate sprite, with no explosion.
					altSprite.paint(g);
                    break;
                case 2:
                case 3:
					// Kinds 2 and 3 use a tighter 2-pixel scatter and swap to the wreck only at
					// 20.
					if (deathTimer < 20) {
						sprite.paint(g);
						g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 2 + GameUtil.randomInt(4), PositionedActor.toScreenY(x, y) - 2 + GameUtil.randomInt(4), 0);
						g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 2 + GameUtil.randomInt(4), PositionedActor.toScreenY(x, y) - 2 + GameUtil.randomInt(4), 0);
						g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 2 + GameUtil.randomInt(4), PositionedActor.toScreenY(x, y) - 2 + GameUtil.randomInt(4), 0);
						g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 2 + GameUtil.randomInt(4), PositionedActor.toScreenY(x, y) - 2 + GameUtil.randomInt(4), 0);
					} else {
						wreckSprite.paint(g);
					}
                    break;
            }
        }
    }

    protected void drawSelection(Graphics g) {
        if (kind == 0 || kind == 5) {
            int dim = 6;
            // Jitters the flash up to 3 pixels each way around the unit.
            g.drawImage(GameCanvas.flashImage, getScreenX() - dim / 2 + GameUtil.randomInt(dim), getScreenY() - dim / 2 + GameUtil.randomInt(dim), 0);
        }
        // Clears the flag that applyDamage sets.
        hit = false;
    }
}
