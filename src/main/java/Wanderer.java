/*
 * Moves a wrapped unit at random inside the rectangle from the first corner to the second,
 * choosing a fresh heading toward a random point every 21 moves. Movement happens inside paint and
 * stops once the wrapped unit is dead. Damage, death, update and hit tests all pass straight
 * through to it.
 */
import javax.microedition.lcdui.Graphics;

final class Wanderer extends Unit {

    byte speed = 2;
    boolean moving = true;
    int retargetTimer = 0;
    final Unit inner;
    int originX;
    int originY;
    int rangeX;
    int rangeY;
    int pad;

    public Wanderer(int _x1, int _y1, int _x2, int _y2, Unit _child) {
        originX = _x1;
        originY = _y1;
        rangeX = _x2 - _x1;
        rangeY = _y2 - _y1;
        // Starts at a random point in the rectangle, with randomInt spread over its width and
        // height.
        x = pickX();
        y = pickY();
        inner = _child;
        radius = inner.radius;
        inner.setAngle(pickHeading());
        inner.setX(x);
        inner.setY(y);
    }

    public void applyDamage(int _dmg) {
		inner.applyDamage(_dmg);
    }

    public boolean isDead() {
        return inner.isDead();
    }

    public void update() {
        inner.update();
    }

    public void wander() {
        if (!GameScreen.timerPaused && moving) {
            // The timer runs from 0 to 20, then retargets and resets, so a new heading comes every
            // 21 moving frames.
            if (retargetTimer == 20) {
                angle = pickHeading();
                retargetTimer = 0;
            } else {
                retargetTimer++;
            }
            x = (int) (GameUtil.interpolateX(x, y + speed, x, y, angle));
            y = (int) (GameUtil.interpolateY(x, y + speed, x, y, angle));
            // The wrapped unit faces 90 degrees less than the travel heading, matching the -90
            // applied in pickHeading.
            inner.setAngle(angle - 90);
            inner.setX(x);
            inner.setY(y);
        }
    }

    public void paint(Graphics g) {
        if (!inner.isDead()) {
            wander();
        }
        inner.paint(g);
    }

    public boolean contains(int _ox, int _oy) {
		return inner.contains(_ox, _oy);
    }

    private int pickHeading() {
        // Measures toward a fresh random point with traceAngle, passing the heading in shifted by
        // +90 and shifting the result back by -90.
        return GameUtil.traceAngle(x, y, pickX(), pickY(), angle + 90, 4) - 90;
    }

    private int pickX() {
        return originX + GameUtil.randomInt(rangeX);
    }

    private int pickY() {
        return originY + GameUtil.randomInt(rangeY);
    }
}
