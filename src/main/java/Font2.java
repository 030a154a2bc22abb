/*
 * Wraps the shared small font from GameUtil so text is measured and drawn with the same metrics.
 * drawString sets that font on the Graphics before each draw and anchors the text at its top-left
 * corner.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures and draws text in one font, whatever font the Graphics holds.
 */
final class Font2 {
    private final Font font = GameUtil.smallFont;

    public void drawString(Graphics g, String text, int x, int y) {
        g.setFont(font);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public int substringWidth(String text, int offset, int length) {
        return font.substringWidth(text, offset, length);
    }

    public int getLineHeight() {
        return font.getHeight();
    }
}
