/*
 * Fills a polygon, given as a flat array of x,y world coordinate pairs, in one colour. The
 * constructor places the actor at the vertex average and sets radius to the farthest vertex. paint
 * projects the vertices to screen and fills them row by row, from the lowest screen vertex up to
 * the highest, while walking one edge chain forward and one backward through the array.
 */
import javax.microedition.lcdui.Graphics;

final class Hull extends PositionedActor {

    private short[] points;
    private final int count;
    int color;
    short i;
    /**
     * Screen coordinates of each vertex, refilled by every paint.
     */
    short px[];
    short py[];
    short xf;
    short xl;
    short topY;
    short bottomIndex;
    /**
     * r1a and r1b are the current edge's start and end index on the forward chain; r2a and r2b are
     * the same for the backward chain.
     */
    short r1a;
    short r1b;
    short r2a;
    short r2b;
    short dxr1;
    short dyr1;
    short dxr2;
    short dyr2;
    short scanY;
    int step = 0;

    public Hull(short[] _array, int _color) {
        // Pairs are read as x then y; an odd trailing value is ignored, and an empty array makes
        // count 0, so the division below throws.
        count = _array.length / 2;
        // The array is kept, not copied, so later changes to it reshape the polygon.
        points = _array;
        color = _color;
        y = 0;
        x = 0;
        i = 0;
        while (i < 2 * count) {
            x += points[i];
            y += points[i + 1];
            i += 2;
        }
        x /= count;
        y /= count;
        i = 0;
        while (i < 2 * count) {
            int d = GameUtil.distance(points[i], points[i + 1], x, y);
            if (d > radius) {
                radius = d;
            }
            i += 2;
        }
        px = new short[count];
        py = new short[count];
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean contains(int _ox, int _oy) {
        // Always false, so a hull never registers a hit.
        return false;
    }

    public void paint(Graphics g) {
        bottomIndex = 0;
        // Starts high so any on-screen y replaces it.
        topY = 30666;
        i = 0;
        while (i < 2 * count) {
            px[i >> 1] = (short) PositionedActor.toScreenX(points[i], points[i + 1]);
            py[i >> 1] = (short) PositionedActor.toScreenY(points[i], points[i + 1]);
            if (py[i >> 1] > py[bottomIndex]) {
                bottomIndex = (short) (i >> 1);
            }
            if (py[i >> 1] < topY) {
                topY = py[i >> 1];
            }
            i += 2;
        }
        g.setColor(color);
        r2b = r2a = r1a = r1b = (short) bottomIndex;
        r1b++;
        if (r1b == count) {
            r1b = 0;
        }
        r2b--;
        if (r2b == -1) {
            r2b = (short) (count - 1);
        }
        scanY = py[bottomIndex];
        dxr1 = (short) (px[r1b] - px[r1a]);
        dyr1 = (short) (py[r1b] - py[r1a]);
        dxr2 = (short) (px[r2b] - px[r2a]);
        dyr2 = (short) (py[r2b] - py[r2a]);
        // The fill is exact only when each chain rises steadily from the bottom vertex to the top,
        // as with a convex polygon.
        do {
            // A horizontal edge has no slope, so its start x is used; otherwise, e.g., an edge
            // from (10, 50) to (30, 30) at scanY 40 gives 10 + 20 * -10 / -20 = 20.
            if (dyr1 == 0) {
                xf = px[r1a];
            } else {
                // Edge x at the scanline, by linear interpolation with short arithmetic. Large
                // screen deltas can overflow the short cast.
                xf = (short) (px[r1a] + (dxr1 * (scanY - py[r1a])) / dyr1);
            }
            if (dyr2 == 0) {
                xl = px[r2a];
            } else {
                xl = (short) (px[r2a] + (dxr2 * (scanY - py[r2a])) / dyr2);
            }
            g.drawLine(xf, scanY, xl, scanY);
            scanY--;
            // Once the scanline reaches the edge's end vertex, that chain moves on by one vertex,
            // at most one per row.
            if (py[r1b] >= scanY) {
                r1a = r1b;
                r1b++;
                if (r1b == count) {
                    r1b = 0;
                }
                dxr1 = (short) (px[r1b] - px[r1a]);
                dyr1 = (short) (py[r1b] - py[r1a]);
            }
            if (py[r2b] >= scanY) {
                r2a = r2b;
                r2b--;
                if (r2b == -1) {
                    r2b = (short) (count - 1);
                }
                dxr2 = (short) (px[r2b] - px[r2a]);
                dyr2 = (short) (py[r2b] - py[r2a]);
            }
        } while (topY <= scanY);
    }
}
