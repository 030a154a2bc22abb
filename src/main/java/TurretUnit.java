/*
 * Runs a single-sprite enemy of one of two types. TYPE_A turns to face the focused unit and fires
 * at it every few painted frames while alive and on screen. TYPE_B neither turns nor deals damage,
 * though its firing timer and muzzle flash still run. Damage, death effects and the age timeline
 * up to 30 follow the same steps as ShooterUnit, with paint driving firing and update driving the
 * death animation.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TurretUnit extends Unit
{
	public RotatingSprite sprite;
	
	public static Image primaryImage;
	
	public static Image deathImage;
	public static Image typeBImage;
	
	private int fireInterval = 10;
	private byte fireTimer;
	
	private boolean flashing;
	
	public int health = 100;
	public boolean hit;
	
	private ParticleEffect sparks = new ParticleEffect();
	private TrailFx trail = new TrailFx();
	
	private int age;
	
	private int type;
	
	public static final int TYPE_A = 1;
	public static final int TYPE_B = 2;
	
	public TurretUnit(int type, int x, int y, int angle) {
		// Any type other than TYPE_A or TYPE_B leaves sprite null, and the next read of sprite.x
		// throws NullPointerException.
		switch (type) {
			case TYPE_A:
				sprite = new RotatingSprite(primaryImage, x, y, angle, 16);
				break;
			case TYPE_B:
				sprite = new RotatingSprite(typeBImage, x, y, angle, 16);
				break;
		}
		super.x = sprite.x;
		super.y = sprite.y;
		super.radius = sprite.radius;
		age = 0;
		this.type = type;
	}
	
	public void setX(int x) {
		super.x = x;
		sprite.setX(x);
	}
	public void setY(int y) {
		super.y = y;
		sprite.setY(y);
	}
	public int getX() {
		return sprite.getX();
	}
	public int getY() {
		return sprite.getY();
	}
	
	public boolean contains(int collideX, int collideY) {
		return sprite.contains(collideX, collideY);
	}
	
	public void fireAtFocus() {
		// type B turrets never fire
		if (type == TYPE_B) {
			return;
		}
		// The focus is cast to Player2 when the player is focused and to Cannon otherwise.
		if (GameScreen.focusUnit == GameCanvas.player) {
			((Player2)GameScreen.getFocus()).onCollide(10, this);
		} else {
			((Cannon)GameScreen.getFocus()).attackTarget(10, this);
		}
	}
	
	public void applyDamage(int damage) {
		health -= damage;
		
		hit = true;
		// A killing blow also starts the trail. Each hit after death restarts sparks and trail.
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
	
	// turns the sprite towards the given point
	private void aimAt(int targetX, int targetY) {
		int degree = GameUtil.computeAngle(sprite.getX(), sprite.getY(), targetX, targetY, -sprite.getAngle());
		sprite.setAngle(-degree);
	}
	
	public void paint(Graphics g) {
		if (age < 20) {
			sprite.paint(g);
		}
		
		if (health > 0) {
			// Only TYPE_A re-aims. TYPE_B keeps its built angle unless setAngle is called.
			if (type == TYPE_A) {
				aimAt(GameScreen.getFocus().getX(), GameScreen.getFocus().getY());
			}
		
			// fire at the focused unit after a random interval
			if (!GameScreen.timerPaused && isOnScreen()) {
				// For example, with fireInterval 8 the timer counts 0 to 9 over nine frames and
				// fires on the tenth. The flash shows even when scrolling suppresses the shot.
				if (fireTimer > fireInterval) {
					if (!GameScreen.scrolling) {
						fireAtFocus();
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
		// cameraZ is passed as the trail's angle frame, so a change in cameraZ also turns the
		// puffs around the unit.
		trail.draw(g, getScreenX(), getScreenY(), GameScreen.cameraZ, 0);
		sparks.draw(g, getScreenX(), getScreenY());
	}
	
	public void update() {
		sparks.update();
		trail.advance();
		// At age 20 the sprite stops drawing and a second spark burst starts. age then jumps to 21
		// in the same call so the burst runs once, and counting stops at 30.
		if (isDead() && age < 30) {
			age++;
		}
		if (age == 20) {
			sparks.start(true);
			age++;
		}
		if (age == 30) {
			trail.deactivate();
		}
	}
	
	private void drawFlash(Graphics g) {
		g.setColor(0xff0000);
		g.fillArc(sprite.getScreenX() - 5, sprite.getScreenY() - 5, 10, 10, 0, 360);
		g.drawImage(GameCanvas.flashImage, sprite.getScreenX() - 5, sprite.getScreenY() - 5, 0);
		flashing = false;
	}
	
	private void drawIdle(Graphics g) {
		if (age < 20) {
			g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
			g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
			g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
			g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - 10 + GameUtil.randomInt(10), PositionedActor.toScreenY(x, y) - 10 + GameUtil.randomInt(10), 0);
		} else {
			// Anchor 3 centres the wreck image on the projected position.
			g.drawImage(deathImage, getScreenX(), getScreenY(), 3);
		}
	}

	public void setAngle(int degree) {
		sprite.setAngle(degree);
	}
}
