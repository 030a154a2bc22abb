/*
 * Draws two parallel polylines, stored as flat x,y short arrays, and a dotted line midway between
 * them, after testing each segment against the camera. The constructor takes curX/curY from the
 * first point of pointsA and pins the actor at the origin with a large radius. paint walks pointsA
 * pair by pair and decides visibility from pointsA alone. It then draws the pointsB segment with
 * the same index, so both arrays must line up point for point.
 */
import javax.microedition.lcdui.Graphics;

final class DualPolyline extends PositionedActor
{
	public final short[] pointsA;
	public final short[] pointsB;
	
	private int curX;
	private int curY;
	
	DualPolyline(short[] pointsA, short[] pointsB) {
		this.pointsA = pointsA;
		this.pointsB = pointsB;
		super.radius = 5000;
		curX = pointsA[0];
		curY = pointsA[1];
		super.y = 0;
		super.x = 0;
	}

	@Override
	public void paint(Graphics g)
	{
		// i steps one (x,y) point at a time, and stopping at length-2 keeps i+3 in range, so n
		// points give n-1 segments (8 shorts give 3). pointsB must be at least as long as pointsA,
		// or its reads throw.
		for (int i = 0; i < pointsA.length - 2; i += 2) {
			g.setStrokeStyle(Graphics.SOLID);
			curX = pointsA[i];
			curY = pointsA[i + 1];
			int visibleY = 0;
			int visibleX = 0;
			// only draw segments whose bounding box is near the camera
			int distX = GameScreen.cameraX - curX;
			if (distX < 0) {
				distX = -distX;
			}
			if (distX < GameCanvas.range) {
				visibleX = 1;
			} else {
				int distNextX = GameScreen.cameraX - pointsA[i + 2];
				if (distNextX < 0) {
					distNextX = -distNextX;
				}
				if (distNextX < GameCanvas.range) {
					visibleX = 1;
				}
			}
			int minX;
			int maxX;
			if (curX > pointsA[i + 2]) {
				minX = pointsA[i + 2];
				maxX = curX;
			} else {
				maxX = pointsA[i + 2];
				minX = curX;
			}
			// This catches a segment that crosses the view while both ends are out of range. For
			// example, cameraX 500, range 100 and ends at 0 and 1000 put 400 strictly inside, so
			// visibleX is set.
			if (GameScreen.cameraX - GameCanvas.range > minX && GameScreen.cameraX - GameCanvas.range < maxX ||
					GameScreen.cameraX + GameCanvas.range > minX && GameScreen.cameraX + GameCanvas.range < maxX) {
				visibleX = 1;
			}
			int distY = GameScreen.cameraY - curY;
			if (distY < 0) {
				distY = -distY;
			}
			if (distY < GameCanvas.range) {
				visibleY = 1;
			} else {
				int distNextY = GameScreen.cameraY - pointsA[i + 3];
				if (distNextY < 0) {
					distNextY = -distNextY;
				}
				if (distNextY < GameCanvas.range) {
					visibleY = 1;
				}
			}
			int minY;
			int maxY;
			if (curY > pointsA[i + 3]) {
				minY = pointsA[i + 3];
				maxY = curY;
			} else {
				maxY = pointsA[i + 3];
				minY = curY;
			}
			if (GameScreen.cameraY - GameCanvas.range > minY && GameScreen.cameraY - GameCanvas.range < maxY ||
					GameScreen.cameraY + GameCanvas.range > minY && GameScreen.cameraY + GameCanvas.range < maxY) {
				visibleY = 1;
			}
			// A segment is drawn only when both axes pass. Each axis is tested on its own, so this
			// is a box test, not a distance test.
			if (visibleX == 0 || visibleY == 0) {
				continue;
			}
			g.setColor(0xffffff);
			g.drawLine(toScreenX(curX, curY), toScreenY(curX, curY), toScreenX(pointsA[i + 2], pointsA[i + 3]), toScreenY(pointsA[i + 2], pointsA[i + 3]));
			g.drawLine(toScreenX(pointsB[i], pointsB[i + 1]), toScreenY(pointsB[i], pointsB[i + 1]), toScreenX(pointsB[i + 2], pointsB[i + 3]), toScreenY(pointsB[i + 2], pointsB[i + 3]));
			g.setStrokeStyle(Graphics.DOTTED);
			// The dotted line joins the averaged screen positions of matching A and B points, so
			// it is computed after projection, not in world space.
			g.drawLine(
					(toScreenX(pointsB[i], pointsB[i + 1]) + toScreenX(pointsA[i], pointsA[i + 1])) / 2,
					(toScreenY(pointsB[i], pointsB[i + 1]) + toScreenY(pointsA[i], pointsA[i + 1])) / 2,
					(toScreenX(pointsB[i + 2], pointsB[i + 3]) + toScreenX(pointsA[i + 2], pointsA[i + 3])) / 2,
					(toScreenY(pointsB[i + 2], pointsB[i + 3]) + toScreenY(pointsA[i + 2], pointsA[i + 3])) / 2
			);
		}
		// The last drawn segment leaves the stroke dotted, so it is reset for whatever paints
		// next.
		g.setStrokeStyle(Graphics.SOLID);
	}

	@Override
	public int getX()
	{
		return x;
	}

	@Override
	public int getY()
	{
		return y;
	}
	
	public boolean contains(int collideX, int collideY) {
		return false;
	}
	
	public short[] getPointsA() {
		return pointsA;
	}
}
