/*
 * Steers a projectile toward a target one fixed step per call, turning its heading each step, and
 * deals 200 damage on arrival. launch must run before step because it sets the target, position
 * and step budget. The missile ends one step after a hit or once steps reaches maxSteps.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HomingMissile extends Unit
{
	private final byte homingRange;
	private final byte turnRate;
	private boolean alive;
	private boolean locked;
	
	short steps;
	private int maxSteps;
	private Unit target;
	private RotatingSprite sprite;
	public static Image image;
	
	HomingMissile() {
		homingRange = 15;
		turnRate = 3;
		super.radius = 15;
		sprite = new RotatingSprite(image, 0, 0, 0, 16);
	}
	
	public void launch(int x2, int y2, Unit target) {
		maxSteps = 1000;
		super.x = x2;
		super.y = y2;
		this.target = target;
		steps = 0;
		alive = true;
		locked = false;
		super.health = 0;
		// computeAngle gets the old angle as its last argument, so the initial heading starts from
		// whatever angle the previous launch left.
		angle = GameUtil.computeAngle(x, y, target.getX(), target.getY(), angle);
		sprite.setX(x - 3);
		sprite.setY(y - 3);
		sprite.setAngle(360 - angle);
	}

	@Override
	public void applyDamage(int damage) {
	}
	
	public void stop() {
		alive = false;
	}

	@Override
	public boolean contains(int collideX, int collideY)
	{
		return false;
	}

	@Override
	public void paint(Graphics g)
	{
		int actualX = getScreenX();
		int actualY = getScreenY();
		
		if (!locked) {
			sprite.paint(g);
		} else {
			g.drawImage(GameCanvas.blastImage, actualX, actualY, 0);
		}
	}

	@Override
	public boolean step()
	{
		if (!GameScreen.timerPaused) {
			// A hit is shown for exactly one step: lockOn sets locked, paint draws the blast, and
			// the next step ends the missile.
			if (locked) {
				alive = false;
				return false;
			}
			if (GameUtil.absDiff(x, target.getX()) < 15 && GameUtil.absDiff(y, target.getY()) < 15) {
				// hit target
				lockOn();
			}
			if (steps >= maxSteps) {
				alive = false;
				return false;
			}
			steps++;
			angle = GameUtil.computeAngle(x, y, target.getX(), target.getY(), angle);
			// Each step moves 15 units along the heading with trig results shifted down 20 bits.
			// The 15-unit hit window above matches this step length.
			int dx = 15 * GameUtil.cosScaled(angle) >> 20;
			int dy = 15 * GameUtil.sinScaled(angle) >> 20;
			x += dx;
			y += dy;
			sprite.setX(x);
			sprite.setY(y);
			sprite.setAngle(360 - angle);
		}
		return true;
	}

	@Override
	public boolean isAlive()
	{
		return alive;
	}

	public void lockOn() {
		target.applyDamage(200);
		locked = true;
	}

	@Override
	public void update()
	{
	}
}
