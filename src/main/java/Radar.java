/*
 * Draws either a pair of filled circles forming a ring or a partial arc of beam images that faces
 * the player. The five- and six-argument constructors build the circle pair. The three-argument
 * one builds the beam arc and precomputes a world point for each whole degree. In both modes,
 * contains reports points between the outer and inner circles.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Radar extends PositionedActor {

    private Circle innerRing;
    private Circle outerRing;
    private final int mode;
    private static final int MODE_RING = 0;
    private static final int MODE_SWEEP = 1;
    private int[] xTable;
    private int[] yTable;
    public static Image beamImage;
    private static final int SWEEP_SPAN = 55;

    Radar(int _x, int _y, int _radius, int _pad, int _colour) {
        outerRing = new Circle(_x, _y, _radius, _colour, true);
        // The inner circle is painted over the outer one, so _pad sets the ring's width.
        innerRing = new Circle(_x, _y, _radius - _pad, 11572558, true);
        x = _x;
        y = _y;
        radius = _radius;
        mode = MODE_SWEEP;
    }

    Radar(int _x, int _y, int _radius, int _pad, int _colour, int _colour2) {
        outerRing = new Circle(_x, _y, _radius, _colour, true);
        innerRing = new Circle(_x, _y, _radius - _pad, _colour2, true);
        x = _x;
        y = _y;
        radius = _radius;
        mode = MODE_SWEEP;
    }

    Radar(int _x, int _y, int _radius) {
        // In this mode paint never draws these circles; they only set the band, from radius + 27
        // to radius + 82, that contains tests.
        outerRing = new Circle(_x, _y, _radius + 82, 0, true);
        innerRing = new Circle(_x, _y, _radius + 27, 0, true);
        x = _x;
        y = _y;
        radius = _radius;
        mode = MODE_RING;
        xTable = new int[360];
        yTable = new int[360];
        // Each entry works out to x plus cosScaled(i) times radius over 1000000, in integer steps;
        // e.g. x 100 and radius 50 give (2000000 + cosScaled(i)) / 20000. A radius of 0 or above
        // 1000000 makes a divisor 0.
        for (int i = 0; i < 360; i++) {
            xTable[i] = (int) (((long) x * 1000000 / radius + GameUtil.cosScaled(i)) / (1000000 / radius));
            yTable[i] = (int) (((long) y * 1000000 / radius + GameUtil.sinScaled(i)) / (1000000 / radius));
        }
    }

    public void paint(Graphics g) {
        switch (mode) {
            case MODE_RING:
                int dir = GameUtil.normalizeAngle(GameUtil.traceAngle(x, y, GameCanvas.player.x, GameCanvas.player.y, 0, 10));
                // Draws 35 beams, from 30 degrees behind the bearing to the player up to 4 ahead;
                // anchor 3 centres each image on its point.
                for (int i = dir - 30; i < dir + 5; i++) {
                    int angle = GameUtil.normalizeAngle(i);
                    g.drawImage(beamImage, PositionedActor.toScreenX(xTable[angle], yTable[angle]), PositionedActor.toScreenY(xTable[angle], yTable[angle]), 3);
                }
                break;
            case MODE_SWEEP:
                outerRing.paint(g);
                innerRing.paint(g);
                break;
        }
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean contains(int _ox, int _oy) {
        return outerRing.contains(_ox, _oy) && !innerRing.contains(_ox, _oy);
    }
}
