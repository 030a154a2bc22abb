/*
 * A circle actor with a world-space centre and radius, drawn as a full filled or outlined arc at
 * its screen position and hit-tested by distance from its centre.
 */
import javax.microedition.lcdui.Graphics;

final class Circle extends PositionedActor {
    private final int colour;
    private final boolean filled;

    Circle(int x, int y, int r, int color, boolean filled) {
        this.x = x;
        this.y = y;
        radius = r;
        this.colour = color;
        this.filled = filled;
    }

    public void paint(Graphics g) {
        g.setColor(colour);
        // fillArc and drawArc take the top-left of the bounding box, so the centre is shifted back
        // by the radius and the box is twice the radius across.
        int x0 = getScreenX() - radius;
        int y0 = getScreenY() - radius;
        if (filled) {
            g.fillArc(x0, y0, radius * 2, radius * 2, 0, 360);
        } else {
            g.drawArc(x0, y0, radius * 2, radius * 2, 0, 360);
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean contains(int x, int y) {
        // The comparison is strict, so a point exactly one radius away counts as outside.
        return GameUtil.distance(x, y, this.x, this.y) < radius;
    }

    public int getRadius() {
        return radius;
    }
}
