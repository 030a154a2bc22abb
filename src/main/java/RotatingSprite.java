/*
 * A sprite whose frame is picked from its heading and the camera's rotation, drawn from a strip of
 * frames with GameUtil.drawFrame. The frame count and angle per frame are static and shared by
 * every instance, so setFrameCount must run before any frame is chosen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class RotatingSprite extends PositionedActor
{
    private static int anglePerFrame;
    private static int frameCount;
    private int columns;
    public int angle;
    private final Image image;
    
    public static void setFrameCount(final int frameCount) {
        RotatingSprite.frameCount = frameCount;
        // Adding 1 makes each sector slightly wider than 360 / frameCount: 16 frames give 23
        // degrees each.
        RotatingSprite.anglePerFrame = 360 / frameCount + 1;
    }
    
    public static int getAnglePerFrame() {
        return RotatingSprite.anglePerFrame;
    }
    
    public RotatingSprite(final Image image, final int x, final int y, final int angle, final int columns) {
        this.image = image;
        this.columns = columns;
        // Half-diagonal of a square as tall as the image: a 32-pixel image gives isqrt(512), which
        // returns 23.
        this.radius = GameUtil.distance(0, 0, this.image.getHeight() / 2, this.image.getHeight() / 2);
        this.x = x;
        this.y = y;
        this.angle = angle;
    }
    
    public int frameIndexAt(final int offset) {
        // Adding half a sector before dividing picks the sector centred nearest the angle: with
        // 23-degree sectors, angle 12 plus 11 gives frame 1, while 350 plus 11 wraps to 1 and
        // gives frame 0.
        return GameUtil.normalizeAngle(this.angle + offset + RotatingSprite.anglePerFrame / 2) / RotatingSprite.anglePerFrame % this.columns;
    }
    
    public int getAngle() {
        return this.angle;
    }
    
    public void setAngle(final int angle) {
        this.angle = GameUtil.normalizeAngle(angle);
    }
    
    public void setX(final int x) {
        this.x = x;
    }
    
    public void setY(final int y) {
        this.y = y;
    }
    
    public int getX() {
        return this.x;
    }
    
    public int getY() {
        return this.y;
    }
    
    public boolean contains(final int px, final int py) {
        // Both half-extents come from the image height, since the width spans the whole strip; the
        // strict comparisons exclude the edges.
        final int halfWidth = this.image.getHeight() / 2;
        final int halfHeight = this.image.getHeight() / 2;
        return px > this.x - halfWidth && px < this.x + halfWidth && py > this.y - halfHeight && py < this.y + halfHeight;
    }
    
    public void paint(final Graphics graphics) {
        // The offset 360 - GameScreen.cameraZ turns the heading against the camera's rotation
        // before the frame is chosen.
        GameUtil.drawFrame(graphics, this.image, this.getScreenX(), this.getScreenY(), this.frameIndexAt(360 - GameScreen.cameraZ), RotatingSprite.frameCount, this.columns);
    }
    
    public void paintAt(final Graphics graphics, final int screenX, final int screenY) {
        GameUtil.drawFrame(graphics, this.image, screenX, screenY, this.frameIndexAt(360 - GameScreen.cameraZ), RotatingSprite.frameCount, this.columns);
    }
}
