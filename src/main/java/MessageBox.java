/*
 * Draws a scrolling text box framed by 8-pixel tiles across the screen width, with each line
 * centred, arrows when more lines lie above or below, and a blinking cursor near its bottom left.
 * Text comes either as ready lines or as one string wrapped by GameUtil.wrapText. The height is
 * rounded down to a multiple of 8 and fixes how many lines fit. The tile images are static and
 * reloaded from GameCanvas.images by each constructor, while animTick is shared by all boxes and
 * reset by each new one. Callers set boxY, call reset, then call paint each frame and scrollUp or
 * scrollDown on key presses.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBox {

    private static Image upArrowImage;
    private static Image downArrowImage;
    private static Image leftEdgeImage;
    private static Image middleImage;
    private static Image cornerImage;
    private static Image fillImage;
    public static Image arrowImage;
    private static Image cursorImage;
    private static final int borderTile = 4;
    private static final int lineHeight = 8;
    /**
     * Number of 8-pixel columns across the screen: a 176 pixel width gives 22, which puts the
     * frame's right column at (22 - 2) * 8 + 4 = 164.
     */
    private static final int columnCount = GameUtil.screenWidth / 8;
    public int scrollPos;
    private final StringBuffer[] lines;
    private char[] charBuffer = new char[50];
    private int charCount;
    /**
     * Each text row advances by the font line height minus 1 pixel.
     */
    private static final int fontLineHeight = GameUtil.measurer.getLineHeight();
    /**
     * Index of the top line shown; the scroll methods keep it between 0 and lineCount -
     * visibleLines when there are more lines than fit.
     */
    private int firstLine;
    private final int visibleLines;
    private final int boxHeight;
    private boolean blinkOn = false;
    /**
     * Counts paints, up to 10, since the last box was built; the cursor is not drawn until it
     * passes 2.
     */
    public static int animTick = 0;
    public int boxY;
    private int lineCount;
    private int startRow;
    private int pixelOffset;

    /**
     * The default height is half the screen plus 3.
     */
    public MessageBox(String text) {
        this(text, GameUtil.screenHeight / 2 + 3);
    }

    public MessageBox(String[] textArray, int height) {
        loadImages();
        // Rounded down to whole tiles: 131 gives 128. With a font line height of 13, rows advance
        // by 12, so (128 - 2) / 12 = 10 lines fit.
        boxHeight = (height / 8) * 8;
        visibleLines = (boxHeight - 2) / (fontLineHeight - 1);
        lineCount = textArray.length;
        lines = new StringBuffer[textArray.length];
        for (int i = 0; i < textArray.length; i++) {
            lines[i] = new StringBuffer(textArray[i]);
        }
        scrollPos = 0;
        boxY = 2;
        animTick = 0;
    }

    public MessageBox(String text, int height) {
        loadImages();
        boxHeight = (height / 8) * 8;
        visibleLines = (boxHeight - 2) / (fontLineHeight - 1);
        String[] textArray = GameUtil.wrapText(text);
        lineCount = textArray.length;
        lines = new StringBuffer[textArray.length];
        for (int i = 0; i < textArray.length; i++) {
            lines[i] = new StringBuffer(textArray[i]);
        }
        scrollPos = 0;
        boxY = 2;
        animTick = 0;
    }

    void loadImages() {
        upArrowImage = GameCanvas.images[45];
        downArrowImage = GameCanvas.images[14];
        leftEdgeImage = GameCanvas.images[2];
        middleImage = GameCanvas.images[3];
        cornerImage = GameCanvas.images[42];
        fillImage = GameCanvas.images[36];
        cursorImage = GameCanvas.images[60];
    }

    public void paint(Graphics g) {
        g.setColor(0x99CC99);
        if (animTick < 10) {
            animTick++;
        }
        g.setFont(GameUtil.smallFont);

        int row;
        int col;

        for (col = 0; col < columnCount - 1; col++) {
            for (row = 0; row < boxHeight / 8; row++) {
                g.drawImage(fillImage, col * 8 + borderTile, boxY + row * 8, 0);
            }
        }

        GameUtil.drawImageClipped(g, cornerImage, borderTile, boxY, 0, 0, 8, 8);
        GameUtil.drawImageClipped(g, cornerImage, (columnCount - 2) * 8 + borderTile, boxY, 8, 0, 8, 8);
        GameUtil.drawImageClipped(g, cornerImage, borderTile, boxY + boxHeight - 8, 16, 0, 8, 8);
        GameUtil.drawImageClipped(g, cornerImage, (columnCount - 2) * 8 + borderTile, boxY + boxHeight - 8, 24, 0, 8, 8);

        for (col = 1; col < columnCount - 2; col++) {
            GameUtil.drawImageClipped(g, middleImage, col * 8 + borderTile, boxY, 0, 0, 8, 8);
            GameUtil.drawImageClipped(g, middleImage, col * 8 + borderTile, boxY + boxHeight - 8, 8, 0, 8, 8);
        }

        for (row = 1; row < boxHeight / 8 - 1; row++) {
            GameUtil.drawImageClipped(g, leftEdgeImage, borderTile, boxY + row * 8, 0, 0, 8, 8);
            GameUtil.drawImageClipped(g, leftEdgeImage, (columnCount - 2) * 8 + borderTile, boxY + row * 8, 8, 0, 8, 8);
        }

        // shownLines is the rest of the text, capped at visibleLines, and shorter text is centred.
        // With 4 lines in 10, startRow is 3, and because (10 - 4) % 2 equals 10 % 2, half the
        // small font height is added. With 3 lines, startRow is also 3 but no offset is added.
        int shownLines = lineCount - firstLine >= visibleLines ? visibleLines : lineCount - firstLine;
        startRow = shownLines < visibleLines ? (visibleLines - shownLines) / 2 : 0;
        pixelOffset = (visibleLines - shownLines) % 2 == visibleLines % 2 ? GameUtil.smallFont.getHeight() / 2 : 0;

        for (int i = 0; i < shownLines; ++i) {
            charCount = lines[i + firstLine].length();
            if (charCount > 0) {
                lines[i + firstLine].getChars(0, charCount, charBuffer, 0);
                GameUtil.measurer.drawString(g, lines[i + firstLine].toString(), (GameUtil.screenWidth - GameUtil.measurer.stringWidth(lines[i + firstLine].toString())) / 2, boxY + 4 + (i + startRow) * (fontLineHeight - 1) + pixelOffset);
            }
        }

        // Arrows appear only when lines lie above firstLine or below the last shown line.
        if (firstLine > 0) {
            g.drawImage(upArrowImage, (GameUtil.screenWidth - upArrowImage.getWidth()) / 2, boxY, GameUtil.ANCHOR_TOP_LEFT);
        }
        if (firstLine + shownLines < lineCount) {
            g.drawImage(downArrowImage, (GameUtil.screenWidth - downArrowImage.getWidth()) / 2, (boxY + boxHeight) - downArrowImage.getHeight(), GameUtil.ANCHOR_TOP_LEFT);
        }

        g.setColor(0xa00000);
        // blinkOn flips on every paint, so after a new box the cursor first shows on the fourth
        // paint and then on every other paint.
        if (blinkOn && animTick > 2) {
            g.drawImage(cursorImage, 9, (boxY + boxHeight) - 18, 0);
        }
        blinkOn = !blinkOn;
    }

    public void reset() {
        firstLine = 0;
    }

    public void scrollUp() {
        if (firstLine > 0) {
            firstLine--;
        }
    }

    public void scrollDown() {
        // Stops once the last line is visible.
        if (firstLine + visibleLines < lineCount) {
            firstLine++;
        }
    }
}
