/*
 * Scrolls a background image against the camera's movement on each paint and wraps its doubled
 * world position into -WRAP..WRAP so the image repeats. It is projected around a fixed point 50
 * pixels below screen centre.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// scrolls an image with the camera and wraps it around at the WRAP bounds
final class WrappedImage
{
	private int worldX;
	private int worldY;
	
	private Image image;
	
	public static int WRAP = 350;
	
	WrappedImage(Image image2, int x, int y) {
		worldX = x * 2;
		worldY = y * 2;
		image = image2;
	}
	
	public int getScreenX() {
		return (int)GameUtil.interpolateX(worldX, worldY, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 50, GameScreen.cameraZ);
	}
	public int getScreenY() {
		return (int)GameUtil.interpolateY(worldX, worldY, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2 + 50, GameScreen.cameraZ);
	}
	
	public void paint(Graphics g) {
		worldX -= GameScreen.deltaX;
		worldY -= GameScreen.deltaY;
		int perspectiveX = getScreenX();
		int perspectiveY = getScreenY();
		
		// Wrapping happens after the screen position is taken. For example, worldX 360 is drawn at
		// 360 this frame and then moves 700 units to -340.
		if (worldX < 0 - WRAP) {
			worldX += WRAP * 2;
		} else if (worldX > WRAP) {
			worldX -= WRAP * 2;
		}
		if (worldY < 0 - WRAP) {
			worldY += WRAP * 2;
		} else if (worldY > WRAP) {
			worldY -= WRAP * 2;
		}
		// When the player is not focused, the image is raised by the 50 pixels built into the
		// projection centre.
		if (GameScreen.focusUnit == GameCanvas.player) {
			g.drawImage(image, perspectiveX, perspectiveY, 3);
		} else {
			g.drawImage(image, perspectiveX, perspectiveY - 50, 3);
		}
	}
}
