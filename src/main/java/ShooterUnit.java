/*
 * Runs a stationary enemy with two rotating sprites. While alive and on screen, the secondary
 * sprite tracks the focused unit and fires at it every few painted frames. Damage lowers health
 * and starts sparks. At zero health paint switches to a jittered explosion, and update advances
 * age to 30, restarting sparks at 20 and stopping new trail puffs at 30. Firing advances in paint
 * and the death timeline in update, so both must run each frame.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ShooterUnit extends Unit
{
	public RotatingSprite primarySprite;
	public RotatingSprite secondarySprite;
	
	public static Image secondaryImage;
	public static Image primaryImage;
	
	public static Image deathImage;
	
	private int phase;
	
	private int fireInterval = 10;
	private byte fireTimer;
	
	private boolean flashing;
	
	/**
	 * Declared here, so it hides the health field that Unit subclasses such as HomingMissile set
	 * through super. isDead and paint read this one.
	 */
	public int health = 100;
	public boolean hit;
	
	private static final int SIZE_LIMIT = 80;
	
	private ParticleEffect sparks = new ParticleEffect();
	private TrailFx trail = new TrailFx();
	
	private int age;
	
	public ShooterUnit(int x, int y, int angle) {
		primarySprite = new RotatingSprite(primaryImage, x, y, angle, 8);
		super.x = primarySprite.x;
		super.y = primarySprite.y;
		secondarySprite = new RotatingSprite(secondaryImage, x, y, angle, 16);
		super.radius = primarySprite.radius;
		phase = RotatingSprite.getAnglePerFrame();
		age = 0;
	}
	
	public void setX(int x) {
		super.x = x;
		primarySprite.setX(x);
		secondarySprite.setX(x);
	}
	public void setY(int y) {
		super.y = y;
		primarySprite.setY(y);
		secondarySprite.setY(y);
	}
	public int getX() {
		return primarySprite.getX();
	}
	public int getY() {
		return primarySprite.getY();
	}
	
	public boolean contains(int collideX, int collideY) {
		return primarySprite.contains(collideX, collideY);
	}
	
	public void notifyHit() {
		// The focus is cast by type: Player2 when the player is focused, otherwise Cannon. Any
		// other focus type throws ClassCastException.
		if (GameScreen.focusUnit == GameCanvas.player) {
			((Player2)GameScreen.getFocus()).onCollide(10, this);
		} else {
			((Cannon)GameScreen.getFocus()).attackTarget(10, this);
		}
	}
	
	public void applyDamage(int damage) {
		health -= damage;
		
		hit = true;
		// A killing blow starts the larger spark burst and the trail. Further damage after death
		// starts both again.
		if (health > 0) {
			sparks.start(false);
		} else {
			sparks.start(true);
			trail.activate();
		}
	}
	
	public boolean isDead() {
		if (health <= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	// turns the secondary sprite towards the given point
	private void aimAt(int targetX, int targetY) {
		// The sprite angle is negated going in as the fallback and the result negated coming out,
		// so the sprite keeps its own sign convention.
		int degree = GameUtil.computeAngle(secondarySprite.getX(), secondarySprite.getY(), targetX, targetY, -secondarySprite.getAngle());
		secondarySprite.setAngle(-degree);
	}
	
	public void paint(Graphics g) {
		if (age < 20) {
			primarySprite.paint(g);
			secondarySprite.paint(g);
		}
		if (health > 0) {
			aimAt(GameScreen.getFocus().getX(), GameScreen.getFocus().getY());
		
			// fire at the focused unit after a random interval
			if (!GameScreen.timerPaused && isOnScreen()) {
				// fireTimer counts painted frames. For example, with fireInterval 8 the timer
				// climbs from 0 to 9 over nine frames and fires on the tenth, then a new interval
				// of 5 + randomInt(10) is drawn.
				if (fireTimer > fireInterval) {
					// While scrolling, the shot still resets the timer and flashes but deals no
					// damage.
					if (!GameScreen.scrolling) {
						notifyHit();
					}
					fireTimer = 0;
					fireInterval = 5 + GameUtil.randomInt(10);
					flashing = true;
				} else {
					fireTimer++;
				}
			}
		} else {
			drawIdle(g);
		}
		if (flashing) {
			drawFlash(g);
		}
		trail.draw(g, getScreenX(), getScreenY(), GameScreen.cameraZ, 0);
		sparks.draw(g, getScreenX(), getScreenY());
	}
	
	public void update() {
		sparks.update();
		trail.advance();
		// age moves only after death and stops at 30. At 20 the sprites stop drawing, drawIdle
		// switches to deathImage and a second spark burst starts. Because age goes from 20 to 21
		// in the same call, that burst starts once.
		if (isDead() && age < 30) {
			age++;
		}
		if (age == 20) {
			sparks.start(true);
			age++;
		}
		// deactivate only stops new puffs. The existing ones keep going until advance shifts them
		// out of the slots.
		if (age == 30) {
			trail.deactivate();
		}
	}
	
	private void drawFlash(Graphics g) {
		g.setColor(0xff0000);
		g.fillArc(secondarySprite.getScreenX() - 5, secondarySprite.getScreenY() - 5, 10, 10, 0, 360);
		g.drawImage(GameCanvas.flashImage, secondarySprite.getScreenX() - 5, secondarySprite.getScreenY() - 5, 0);
		// The flash lasts a single painted frame, because this flag is cleared here and set again
		// only when the unit fires.
		flashing = false;
	}
	
	private void drawIdle(Graphics g) {
		if (age < 20) {
			// Each of the four images is moved by -10 + randomInt(10) on each axis, so the
			// explosion flickers from frame to frame.
			g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
			g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
			g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
			g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
		} else {
			// Anchor 3 is HCENTER|VCENTER in MIDP, so the wreck image is centred on the unit.
			g.drawImage(deathImage, getScreenX(), getScreenY(), 3);
		}
	}
	
	/**
	 * Never called; it is the only place hit is cleared.
	 */
	private void drawTarget(Graphics g) {
		int scatter = 6;
		
		g.fillArc(primarySprite.getScreenX() - scatter / 2 + GameUtil.randomInt(scatter), primarySprite.getScreenY() - scatter / 2 + GameUtil.randomInt(scatter), 5, 5, 0, 360);
		g.drawImage(GameCanvas.flashImage, primarySprite.getScreenX() - scatter / 2 + GameUtil.randomInt(scatter), primarySprite.getScreenY() - scatter / 2 + GameUtil.randomInt(scatter), 0);
		hit = false;
	}
	
	public void setAngle(int degree) {
		primarySprite.setAngle(degree);
	}
}
