/*
 * Gives each world object a position and radius plus shared projection helpers. Subclasses supply
 * paint, getX/getY and a hit test.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base class for world objects: it projects world coordinates to screen using the camera position
 * and cameraZ.
 */
abstract class PositionedActor
{
	public int radius;
	public int x;
	public int y;

	public abstract void paint(Graphics g);
	
	public static int toScreenX(int x2, int y2) {
		return (int)GameUtil.interpolateX(x2, y2, GameScreen.cameraX, GameScreen.cameraY, GameScreen.cameraZ) - GameScreen.cameraX + GameUtil.screenWidth / 2;
	}
	/**
	 * The instance versions project getX()/getY(), not the x/y fields, so subclasses that keep
	 * their position in a sprite project that position.
	 */
	public int getScreenX() {
		return (int)GameUtil.interpolateX(getX(), getY(), GameScreen.cameraX, GameScreen.cameraY, GameScreen.cameraZ) - GameScreen.cameraX + GameUtil.screenWidth / 2;
	} 
	public static int toScreenY(int x2, int y2) {
		int drawY = (int)GameUtil.interpolateY(x2, y2, GameScreen.cameraX, GameScreen.cameraY, GameScreen.cameraZ);
		// The extra 50 pixels while the player is focused must stay in step with the same offset
		// in WrappedImage and in the instance method below.
		if (GameScreen.focusUnit == GameCanvas.player) {
			return drawY - GameScreen.cameraY + GameUtil.screenHeight / 2 + 50;
		} else {
			return drawY - GameScreen.cameraY + GameUtil.screenHeight / 2;
		}
	}
	public int getScreenY() {
		int drawY = (int)GameUtil.interpolateY(getX(), getY(), GameScreen.cameraX, GameScreen.cameraY, GameScreen.cameraZ);
		if (GameScreen.focusUnit == GameCanvas.player) {
			return drawY - GameScreen.cameraY + GameUtil.screenHeight / 2 + 50;
		} else {
			return drawY - GameScreen.cameraY + GameUtil.screenHeight / 2;
		}
	}
	
	public abstract int getX();
	public abstract int getY();
	
	public abstract boolean contains(int collideX, int collideY);
}
