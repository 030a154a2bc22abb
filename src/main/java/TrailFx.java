/*
 * Keeps up to six puffs for a trail. activate seeds slot 0 with a random phase. advance shifts
 * each slot one place per update and refills slot 0 while looping, or empties it otherwise. draw
 * paints each filled slot smaller as it ages. -1 marks an empty slot. draw clears active once all
 * slots are empty, after which advance does nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TrailFx
{
	public int[] slots;
	
	public boolean active = false;
	
	protected static final int SLOT_COUNT = 6;
	
	public static Image icon;
	
	public boolean looping = false;
	
	public static int frameOffset = 0;
	
	TrailFx() {
		slots = new int[SLOT_COUNT];
		for (int i = 0; i < SLOT_COUNT; i++) {
			slots[i] = -1;
		}
	}
	
	public void activate() {
		active = true;
		looping = true;
		slots[0] = GameUtil.randomInt(30);
	}
	
	public void deactivate() {
		looping = false;
	}
	
	public void draw(Graphics g, int centerX, int centerY, int angleFrame, int offset) {
		if (!active) {
			return;
		}
		// active stays true only if a filled slot is found below.
		active = false;
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (slots[i] != -1) {
				active = true;
				// The cos/sin term is divided by 1000000/(6i+1): by 1000000 for slot 0 and by
				// 32258 for slot 5. Older slots therefore swing wider around the centre, while
				// centerX passes through nearly unchanged.
				int pixelOffsetX = (centerX * 1000000 / (6 * i + 1) + GameUtil.cosScaled(GameUtil.normalizeAngle(frameOffset + angleFrame + slots[i]))) / (1000000 / (6 * i + 1));
				int pixelOffsetY = (centerY * 1000000 / (6 * i + 1) + GameUtil.sinScaled(GameUtil.normalizeAngle(frameOffset + angleFrame + slots[i]))) / (1000000 / (6 * i + 1));
				// The size argument falls from 10 for slot 0 to 0 for slot 5, so puffs shrink as
				// they age.
				GameUtil.drawSprite(g, icon, pixelOffsetX, offset * i + pixelOffsetY, (SLOT_COUNT - i - 1) * 2, 13);
			}
		}
	}
	
	public void advance() {
		if (!active) {
			return;
		}
		// Shifting from the end backwards keeps each value from being overwritten before it moves.
		for (int i = TrailFx.SLOT_COUNT - 1; i > 0; i--) {
			slots[i] = slots[i - 1];
		}
		if (looping) {
			slots[0] = GameUtil.randomInt(30);
		} else {
			slots[0] = -1;
		}
	}
}
