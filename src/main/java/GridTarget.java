/*
 * Paints a fixed square frame of FRAME_SIZE world units centred on (x, y). It draws side boxes and
 * a centre box, an outline, dot and tick rows along each edge, corner and point marks, and an open
 * bracket at twice the radius. The sprites and boxes are static and rebuilt by every constructor,
 * so all instances share the boxes placed by the newest one. Each mark is drawn by moving one
 * shared sprite and painting it again. contains uses a fixed 50-unit box rather than the radius.
 */
import javax.microedition.lcdui.Graphics;

final class GridTarget extends PositionedActor
{
	public static final int FRAME_SIZE = 80;
	public static Radar centerBox;
	public static Radar topBox;
	public static Radar bottomBox;
	public static Radar leftBox;
	public static Radar rightBox;
	public static Sprite cornerMark;
	public static Sprite pointMark;
	public static Sprite gridDot;
	public static Sprite gridTick;
	
	private Hull outline;
	
	GridTarget(int x, int y) {
		// radius is 40, so the frame spans x-40..x+40. The outline corners are cast to short, so
		// positions must stay inside the short range.
		super.radius = FRAME_SIZE / 2;
		super.x = x;
		super.y = y;
		outline = new Hull(new short[] {
				(short)(this.x - radius), (short)(this.y - radius),
				(short)(this.x + radius), (short)(this.y - radius),
				(short)(this.x + radius), (short)(this.y + radius),
				(short)(this.x - radius), (short)(this.y + radius)
		}, 0xfff2c3);
		cornerMark = new Sprite(0, 0, GameCanvas.cornerMarkImage);
		pointMark = new Sprite(0, 0, GameCanvas.pointMarkImage);
		gridDot = new Sprite(0, 0, GameCanvas.gridDotImage);
		gridTick = new Sprite(0, 0, GameCanvas.gridTickImage);
		// The centre box gets size arguments 30 and 10. The side boxes are centred on the middle
		// of each frame edge and get 20 and 5, all with radius 40.
		centerBox = new Radar(x, y, radius - 10, FRAME_SIZE / 8, 0xfedf80, 0xfff2c3);
		topBox = new Radar(x, y - radius, radius / 2, radius / 2 - 15, 0xfedf80, 0x808080);
		bottomBox = new Radar(x, y + radius, radius / 2, radius / 2 - 15, 0xfedf80, 0x808080);
		leftBox = new Radar(x - radius, y, radius / 2, radius / 2 - 15, 0xfedf80, 0x808080);
		rightBox = new Radar(x + radius, y, radius / 2, radius / 2 - 15, 0xfedf80, 0x808080);
	}
	
	public void paint(Graphics g) {
		// Order matters: the side boxes and outline go first so the centre box, edge marks and
		// brackets paint over them.
		topBox.paint(g);
		bottomBox.paint(g);
		leftBox.paint(g);
		rightBox.paint(g);
		outline.paint(g);
		g.setColor(0x000000);
		centerBox.paint(g);
		// Marks start 3 units inside the frame and repeat every 10 units, with a tick 5 units
		// after each dot. With radius 40, i runs y-37, y-27 … y+33, giving 8 pairs on each of the
		// left and right edges.
		for (int i = y - radius + 3; i < y + radius - 3; i += 10) {
			gridDot.x = x - radius;
			gridDot.y = i;
			gridDot.paint(g);
			gridTick.x = x - radius;
			gridTick.y = i + 5;
			gridTick.paint(g);
			gridDot.x = x + radius;
			gridDot.y = i;
			gridDot.paint(g);
			gridTick.x = x + radius;
			gridTick.y = i + 5;
			gridTick.paint(g);
		}
		// The same spacing along the top and bottom edges, with x and y swapped.
		for (int i = x - radius + 3; i < x + radius - 3; i += 10) {
			gridDot.x = i;
			gridDot.y = y - radius;
			gridDot.paint(g);
			gridTick.x = i + 5;
			gridTick.y = y - radius;
			gridTick.paint(g);
			gridDot.x = i;
			gridDot.y = y + radius;
			gridDot.paint(g);
			gridTick.x = i + 5;
			gridTick.y = y + radius;
			gridTick.paint(g);
		}
		cornerMark.x = x - radius;
		cornerMark.y = y - radius;
		cornerMark.paint(g);
		cornerMark.x = x - radius;
		cornerMark.y = y + radius;
		cornerMark.paint(g);
		cornerMark.x = x + radius;
		cornerMark.y = y + radius;
		cornerMark.paint(g);
		cornerMark.x = x + radius;
		cornerMark.y = y - radius;
		cornerMark.paint(g);
		// A fifth corner mark is placed at the centre of the frame.
		cornerMark.x = x;
		cornerMark.y = y;
		cornerMark.paint(g);
		// Point marks sit 1.5 radii out on each axis, which is 60 units from the centre when
		// radius is 40.
		pointMark.x = x - radius * 3 / 2;
		pointMark.y = y;
		pointMark.paint(g);
		pointMark.x = x + radius * 3 / 2;
		pointMark.y = y;
		pointMark.paint(g);
		pointMark.x = x;
		pointMark.y = y - radius * 3 / 2;
		pointMark.paint(g);
		pointMark.x = x;
		pointMark.y = y + radius * 3 / 2;
		pointMark.paint(g);
		g.setColor(0);
		// The bracket is a square of half-width 2*radius (80 units). Its top edge leaves a gap
		// between x-radius/2 and x+radius/2, and the lines are projected with toScreenX/Y rather
		// than drawn as sprites.
		g.drawLine(
				toScreenX(x + radius / 2, y - 2 * radius),
				toScreenY(x + radius / 2, y - 2 * radius),
				toScreenX(x + 2 * radius, y - 2 * radius),
				toScreenY(x + 2 * radius, y - 2 * radius)
		);
		g.drawLine(
				toScreenX(x - radius / 2, y - 2 * radius),
				toScreenY(x - radius / 2, y - 2 * radius),
				toScreenX(x - 2 * radius, y - 2 * radius),
				toScreenY(x - 2 * radius, y - 2 * radius)
		);
		g.drawLine(
				toScreenX(x + 2 * radius, y - 2 * radius),
				toScreenY(x + 2 * radius, y - 2 * radius),
				toScreenX(x + 2 * radius, y + 2 * radius),
				toScreenY(x + 2 * radius, y + 2 * radius)
		);
		g.drawLine(
				toScreenX(x + 2 * radius, y + 2 * radius),
				toScreenY(x + 2 * radius, y + 2 * radius),
				toScreenX(x - 2 * radius, y + 2 * radius),
				toScreenY(x - 2 * radius, y + 2 * radius)
		);
		g.drawLine(
				toScreenX(x - 2 * radius, y + 2 * radius),
				toScreenY(x - 2 * radius, y + 2 * radius),
				toScreenX(x - 2 * radius, y - 2 * radius),
				toScreenY(x - 2 * radius, y - 2 * radius)
		);
		// These point marks cap the bracket's four corners and the two ends of the top gap.
		pointMark.x = x - 2 * radius;
		pointMark.y = y - 2 * radius;
		pointMark.paint(g);
		pointMark.x = x + 2 * radius;
		pointMark.y = y + 2 * radius;
		pointMark.paint(g);
		pointMark.x = x + 2 * radius;
		pointMark.y = y - 2 * radius;
		pointMark.paint(g);
		pointMark.x = x - 2 * radius;
		pointMark.y = y + 2 * radius;
		pointMark.paint(g);
		pointMark.x = x + radius / 2;
		pointMark.y = y - 2 * radius;
		pointMark.paint(g);
		pointMark.x = x - radius / 2;
		pointMark.y = y - 2 * radius;
		pointMark.paint(g);
	}

	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}

	public boolean contains(int collideX, int collideY) {
		// Both axis distances must be under 50, slightly more than the 40-unit half-frame. For
		// example, a point 45 units right of the centre counts as inside.
		if (GameUtil.absDiff(collideX, x) < 50 && GameUtil.absDiff(collideY, y) < 50) {
			return true;
		}
		return false;
	}
}
