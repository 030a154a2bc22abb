/*
 * Keeps at most four tracer lines in a ring buffer. addShot overwrites the oldest slot, update
 * counts each slot's life down once per tick, and draw maps both ends of every slot with life left
 * through PositionedActor's screen mapping. Shots are never removed, only left to count down to
 * zero.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The gun's tracers: each shot is a line in world coordinates that shows for a few ticks.
 */
final class Effects {
    private static final int SHOTS = 4;
    /**
     * A new shot draws while its life is 2 or 1, so it is gone after the second update following
     * addShot.
     */
    private static final int LIFE = 2;
    private final int[] fromX = new int[SHOTS];
    private final int[] fromY = new int[SHOTS];
    private final int[] toX = new int[SHOTS];
    private final int[] toY = new int[SHOTS];
    private final int[] life = new int[SHOTS];
    private int next;

    public void addShot(int x1, int y1, int x2, int y2) {
        fromX[next] = x1;
        fromY[next] = y1;
        toX[next] = x2;
        toY[next] = y2;
        life[next] = LIFE;
        // Wraps after the last slot, e.g. next 3 goes to 0, so a fifth shot replaces the first
        // even if it still shows.
        next = (next + 1) % SHOTS;
    }

    public void update() {
        for (int i = 0; i < SHOTS; i++) {
            if (life[i] > 0) {
                life[i]--;
            }
        }
    }

    public void draw(Graphics g) {
        g.setColor(0xFFFF80);
        for (int i = 0; i < SHOTS; i++) {
            if (life[i] > 0) {
                g.drawLine(PositionedActor.toScreenX(fromX[i], fromY[i]), PositionedActor.toScreenY(fromX[i], fromY[i]),
                        PositionedActor.toScreenX(toX[i], toY[i]), PositionedActor.toScreenY(toX[i], toY[i]));
            }
        }
    }
}
