/*
 * A world object drawn either as a centred image or as one frame of a RotatingSprite built from
 * the shared ICON image. The mode set by the constructor decides how paint and contains behave.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite
extends PositionedActor {
    private Image image;
    public static Image ICON = null;
    private RotatingSprite animation;
    private int animFrame;
    private int mode;
    private static final int MODE_IMAGE = 0;
    private static final int MODE_ANIMATION = 1;

    Sprite(int x, int y, Image img) {
        this.x = x;
        this.y = y;
        this.image = img;
        // Radius is the distance from the centre to a corner, which is half the image's diagonal.
        this.radius = GameUtil.distance(0, 0, this.image.getWidth() / 2, this.image.getHeight() / 2);
        this.mode = MODE_IMAGE;
    }

    public Sprite(int x, int y, int frame) {
        // ICON must be set before this constructor runs.
        this.animation = new RotatingSprite(ICON, x, y, frame, 16);
        this.x = x;
        this.y = y;
        this.animFrame = frame;
        this.mode = MODE_ANIMATION;
    }

    public void paint(Graphics g) {
        switch (this.mode) {
            case MODE_IMAGE: {
                g.drawImage(this.image, this.getScreenX(), this.getScreenY(), 3);
                break;
            }
            case MODE_ANIMATION: {
                // The stored frame is applied as the angle again on every paint.
                this.animation.setAngle(this.animFrame);
                this.animation.paint(g);
            }
        }
    }

    @Override
    public int getX() {
        return this.x;
    }

    @Override
    public int getY() {
        return this.y;
    }

    public boolean contains(int positionX, int positionY) {
        switch (this.mode) {
            case MODE_IMAGE: {
                int halfW = this.image.getWidth() / 2;
                int halfH = this.image.getHeight() / 2;
                // Bounds are strict: a 20 by 10 image at (100, 50) contains only points with x
                // from 91 to 109 and y from 46 to 54. In animation mode, no point is ever
                // contained.
                if (positionX > this.x - halfW && positionX < this.x + halfW && positionY > this.y - halfH && positionY < this.y + halfH) {
                    return true;
                }
                return false;
            }
            case MODE_ANIMATION: {
                return false;
            }
        }
        return false;
    }
}
