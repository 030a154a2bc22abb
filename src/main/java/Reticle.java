/*
 * Draws a marker at one world point: two Circle bodies built with size and size + 2 at that point,
 * then straight strokes reaching half the size on each side of it. Every stroke endpoint is a
 * world point run through the inherited toScreenX and toScreenY, both of which take the full x and
 * y pair, so the strokes follow the same conversion for any position.
 */
import javax.microedition.lcdui.Graphics;

final class Reticle extends PositionedActor
{
    private final Circle outerBody;
    private final Circle innerBody;
    private final int size;
    public final int width;
    private final boolean compact;
    
    Reticle(final int x, final int y, final int size, final int color, final boolean compact) {
        this.innerBody = new Circle(x, y, size, color, false);
        this.outerBody = new Circle(x, y, size + 2, color, false);
        this.x = x;
        this.y = y;
        this.size = size;
        this.width = size;
        this.compact = compact;
    }
    
    public void paint(final Graphics graphics) {
        this.innerBody.paint(graphics);
        this.outerBody.paint(graphics);
        // These two strokes are drawn in both layouts: the line through the centre along x and the
        // edge at x - size/2.
        graphics.drawLine(toScreenX(this.x - this.size / 2, this.y), toScreenY(this.x - this.size / 2, this.y), toScreenX(this.x + this.size / 2, this.y), toScreenY(this.x + this.size / 2, this.y));
        graphics.drawLine(toScreenX(this.x - this.size / 2, this.y - this.size / 2), toScreenY(this.x - this.size / 2, this.y - this.size / 2), toScreenX(this.x - this.size / 2, this.y + this.size / 2), toScreenY(this.x - this.size / 2, this.y + this.size / 2));
        // compact adds the full edge at x + size/2; otherwise that edge stops at the centre line,
        // the edge at y - size/2 is drawn, and a diagonal runs from the left end of the centre
        // line to the corner (x + size/2, y + size/2).
        if (this.compact) {
            graphics.drawLine(toScreenX(this.x + this.size / 2, this.y - this.size / 2), toScreenY(this.x + this.size / 2, this.y - this.size / 2), toScreenX(this.x + this.size / 2, this.y + this.size / 2), toScreenY(this.x + this.size / 2, this.y + this.size / 2));
        }
        else {
            graphics.drawLine(toScreenX(this.x + this.size / 2, this.y - this.size / 2), toScreenY(this.x + this.size / 2, this.y - this.size / 2), toScreenX(this.x + this.size / 2, this.y), toScreenY(this.x + this.size / 2, this.y));
            graphics.drawLine(toScreenX(this.x - this.size / 2, this.y - this.size / 2), toScreenY(this.x - this.size / 2, this.y - this.size / 2), toScreenX(this.x + this.size / 2, this.y - this.size / 2), toScreenY(this.x + this.size / 2, this.y - this.size / 2));
            graphics.drawLine(toScreenX(this.x - this.size / 2, this.y), toScreenY(this.x - this.size / 2, this.y), toScreenX(this.x + this.size / 2, this.y + this.size / 2), toScreenY(this.x + this.size / 2, this.y + this.size / 2));
        }
    }
    
    public int getX() {
        return this.x;
    }
    
    public int getY() {
        return this.y;
    }
    
    /**
     * Never reports a hit, whatever the point.
     */
    public boolean contains(final int px, final int py) {
        return false;
    }
}
