/*
 * Draws a marker image centred on a world point while GameCanvas.flags[3] is set, and never
 * reports a hit.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TargetMarker extends PositionedActor {
    public static Image marker;

    TargetMarker(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Returning false means hit tests and target searches that use contains never select the
     * marker.
     */
    public boolean contains(int x, int y) {
        return false;
    }

    public void paint(Graphics g) {
        if (GameCanvas.flags[3]) {
            g.drawImage(TargetMarker.marker,
                getScreenX() - TargetMarker.marker.getWidth() / 2,
                getScreenY() - TargetMarker.marker.getWidth() / 2, 0);
        }
    }
}
