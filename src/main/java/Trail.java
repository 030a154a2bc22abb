/*
 * Keeps the last 13 pushed world positions, newest first, and draws a dot at each with a fading
 * level.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Trail {

    private int[] xs = new int[LENGTH];
    private int[] ys = new int[LENGTH];
    protected static final int LENGTH = 13;
    public static Image dotImage;

    Trail() {
        for (int i = 0; i < LENGTH; i++) {
            // -1 marks an unused slot, so a real point with x or y of -1 is skipped when
            // rendering.
            xs[i] = -1;
            ys[i] = -1;
        }
    }

    void push(int _x, int _y) {
        for (int i = LENGTH - 1; i > 0; i--) {
            xs[i] = xs[i - 1];
            ys[i] = ys[i - 1];
        }
        xs[0] = _x;
        ys[0] = _y;
    }

    void render(Graphics _g) {
        for (int i = 0; i < LENGTH; i++) {
            if (xs[i] != -1 && ys[i] != -1) {
                // The newest point gets level 12 of 13, the oldest 0.
                GameUtil.drawSprite(_g, dotImage, PositionedActor.toScreenX(xs[i], ys[i]), PositionedActor.toScreenY(xs[i], ys[i]), (LENGTH - i - 1), LENGTH);
            }
        }
    }
}
