/**
 * Base for game units: an angle in degrees, health that starts at 100 and counts as dead at 0 or
 * below, and movement helpers that turn or move the unit and drag the camera with it. Subclasses
 * supply applyDamage and update, while step and isOnScreen give default behaviour.
 */
abstract class Unit extends PositionedActor {
    public int angle;
    public int health = 100;
    public Unit linkedUnit = null;
    final byte turnStep = 10;
    public int getAngle() {
        return angle;
    }

    public abstract void applyDamage(int amount);

    public abstract void update();

    public boolean isDead() {
        return health <= 0;
    }

    /**
     * One movement step; a plain unit has none and stays in the world.
     */
    public boolean step() {
        return true;
    }

    public boolean isAlive() {
        return !isDead();
    }

    public boolean isOnScreen() {
        int _x = getScreenX();
        int _y = getScreenY();
        // On screen means the screen position lies more than 10 pixels inside every edge.
        return (_x > 10) && (_x < GameUtil.screenWidth - 10) && (_y > 10) && (_y < GameUtil.screenHeight - 10);
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    protected void turnLeft(boolean moveCamera) {
        // turnStep is 10 degrees and the angle wraps to stay within 0..359 if it starts there; for
        // example, 5 turning left becomes 355.
        angle -= turnStep;
        if (angle < 0) {
            angle += 360;
        }
        if (moveCamera) {
            GameScreen.setCameraZ(angle);
        }
    }

    protected void turnRight(boolean moveCamera) {
        angle += turnStep;
        if (angle > 359) {
            angle -= 360;
        }
        if (moveCamera) {
            GameScreen.setCameraZ(angle);
        }
    }

    protected void moveForward(int distance, boolean reverse) {
        // Rotates the point distance ahead on y about the unit's own position, using -angle when
        // reversing and angle + 90 otherwise. x is assigned before the y call, so interpolateY
        // receives the updated x.
        int effectiveAngle = reverse ? -angle : angle + 90;
        GameScreen.setCameraX(x = (int) GameUtil.interpolateX(
            x, (y + distance), x, y, effectiveAngle));
        GameScreen.setCameraY(y = (int) GameUtil.interpolateY(
            x, (y + distance), x, y, effectiveAngle));
    }

    protected void moveBy(int dx, int dy) {
        // As in moveForward, x is updated first and the y interpolation then uses the new x; the
        // offset is rotated by -angle.
        GameScreen.setCameraX(x = (int) GameUtil.interpolateX(
            x + dx, y + dy, x, y, -angle));
        GameScreen.setCameraY(y = (int) GameUtil.interpolateY(
            x + dx, y + dy, x, y, -angle));
    }
}
