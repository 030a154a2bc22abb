/*
 * Moves a wrapped Unit along the centreline of a DualPolyline and forwards damage, death, update,
 * paint and hit tests to it. Each waypoint is the midpoint of the matching points of the path's
 * two polylines. When within 3 pixels of the current waypoint it moves to the next one and records
 * that segment's start and end. Each call then steps 2 pixels along the longer axis and derives
 * the other coordinate by linear interpolation, and writes the new position and heading to the
 * body. The constructor leaves moving false, so it must be set true before followPath moves
 * anything.
 */
import javax.microedition.lcdui.Graphics;

final class PathFollower extends Unit {
    DualPolyline path;
    int heading;
    int segment;
    int stepSize = 3;
    public boolean moving = true;
    final Unit body;
    boolean movesHorizontally;
    int startX = 0;
    int endX = 1;
    int startY = 0;
    int endY = 1;

    public PathFollower(DualPolyline path, Unit trainUnit) {
        this.path = path;
        x = getWaypointX(0);
        y = getWaypointY(0);
        segment = 0;
        body = trainUnit;
        this.radius = body.radius;
        body.setAngle(90);
        body.setX(x);
        body.setY(y);
        moving = false;
    }

    public void applyDamage(int amount) {
        body.applyDamage(amount);
    }

    public boolean isDead() {
        return body.isDead();
    }

    public void followPath() {
        if (body.isDead()) {
            moving = false;
        }
        if (GameScreen.timerPaused || !moving) {
            return;
        }
        if (GameUtil.absDiff(getWaypointX(segment), x) < 3 &&
                GameUtil.absDiff(y, getWaypointY(segment)) < 3) {
            segment++;
            // pointsA holds x,y pairs, so half its length is the waypoint count; reaching it stops
            // the follower on the last waypoint.
            if (segment == path.pointsA.length / 2) {
                moving = false;
                return;
            }
            // The new heading comes from GameUtil.traceAngle, which is given the previous heading
            // and a step of 4.
            heading = GameUtil.traceAngle(x, y, getWaypointX(segment), getWaypointY(segment), heading, 4);
            startX = x;
            endX = getWaypointX(segment);
            startY = y;
            endY = getWaypointY(segment);
            if (GameUtil.absDiff(startX, endX) > GameUtil.absDiff(startY, endY)) {
                movesHorizontally = true;
            } else {
                movesHorizontally = false;
            }
        }
        if (movesHorizontally) {
            x += ((startX < endX) ? 2 : -2);
            // Stepping along the dominant axis keeps the divisor non-zero. For example, from (0,0)
            // to (10,4) with x now 2, y = 0 + 2*4/10 = 0, using integer division.
            y = startY + ((((x - startX) * (endY - startY))) / (endX - startX));
        } else {
            y += ((startY < endY) ? 2 : -2);
            x = startX + ((((y - startY) * (endX - startX))) / (endY - startY));
        }
        body.setAngle(-heading);
        body.setX(x);
        body.setY(y);
    }

    public void update() {
        body.update();
    }

    public void paint(Graphics g) {
        body.paint(g);
    }

    final int getWaypointX(int i) {
        return (path.pointsA[2 * i] + path.pointsB[2 * i]) / 2;
    }

    final int getWaypointY(int i) {
        return (path.pointsA[2 * i + 1] + path.pointsB[2 * i + 1]) / 2;
    }

    public boolean contains(int x, int y) {
        return body.contains(x, y);
    }
}
