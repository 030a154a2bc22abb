/*
 * Runs the in-mission screen: a full-screen canvas whose own thread loops about every 100 ms. Each
 * loop reads keys buffered by keyPressed and keyReleased, updates the player or commando in focus
 * and the world, then repaints synchronously. Nearly all state is static and shared with other
 * game classes, such as the camera position, the focus unit, the message slots and the timer-pause
 * flag. Each key press lands in one of two slots whose state moves from 1 (pressed) to 2 (handled)
 * to 0 (free), which lets a tap register once and a held key repeat. start must run before the
 * first paint, since it fills the image fields that drawing uses.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameScreen
extends Canvas
implements Runnable {
    /**
     * Soft-key codes handled in run(): a press of either one pauses the timer and calls
     * midlet.showMenu with the inverse of gameOver.
     */
    private static final int SOFT_KEY_LEFT = 22;
    private static final int SOFT_KEY_RIGHT = 21;
    /**
     * Set when the key in the first slot is released before it was handled; run frees the slot at
     * the start of a later loop once its state reaches 2.
     */
    private static boolean firstKeyReleased = false;
    /**
     * Key code held in the first slot; 0 means the slot is free, and handlers write 0 here to
     * consume keys that should act once per press.
     */
    private static int firstKeyCode = 0;
    /**
     * 0 means empty, 1 means pressed but not yet handled by run, and 2 means handled at least
     * once; keyReleased and run read it to decide when the slot may be freed.
     */
    private static int firstKeyState = 0;
    /**
     * The same three fields for the second slot, used only when a key arrives while the first slot
     * is busy.
     */
    private static boolean secondKeyReleased = false;
    private static int secondKeyCode = 0;
    private static int secondKeyState = 0;
    public static boolean pendingJump = false;
    /**
     * Milliseconds the last loop iteration used before sleeping, written at the end of each run
     * loop; it starts at 1.
     */
    public static long frameTime = 1L;
    private static boolean lowFuel = false;
    private static boolean lowHealthPlayer = false;
    private static boolean lowHealthCommando = false;
    /**
     * Flips once per drawHud call; blinking icons and target markers take their visibility or
     * sprite frame from it.
     */
    private static boolean blinkOn = true;
    public static final int DEFAULT_ZOOM = 100;
    public static boolean gameOver = false;
    /**
     * While true, run skips input, movement and mission updates; setTimerPaused keeps the paused
     * span off the mission clock.
     */
    public static boolean timerPaused = false;
    /**
     * Time of the latest pause, read back when the timer resumes.
     */
    private static long pauseStartTime = System.currentTimeMillis();
    /**
     * Player2.frameCount at the last UP press, compared on the next UP press to detect a double
     * tap.
     */
    private static long lastTapTime = Player2.frameCount;
    private static int menuState = 0;
    public static int targetX = 0;
    public static int targetY = 0;
    public static boolean scrolling = false;
    /**
     * Camera position, and on each axis the change made by the last setter call; the deltas start
     * equal to the positions, as if the camera had moved from the origin.
     */
    public static int cameraX = 45;
    public static int cameraY = 45;
    public static int cameraZ = 0;
    public static int deltaX = 45;
    public static int deltaY = 45;
    public static int deltaZ = 0;
    /**
     * Unit that receives input and is tested by isOutsideArea; it holds GameCanvas.player, or
     * GameCanvas.commando after switchFocus.
     */
    public static Unit focusUnit = null;
    /**
     * Set by hideNotify when it raised the pause message, so that start drops both message slots
     * on return.
     */
    public static boolean pausedByHide = false;
    private final DeltaCorpsMIDlet midlet;
    /**
     * Cursor reused by paint while it walks the floor-object and object lists.
     */
    private static PositionedActor drawable = null;
    private static int frameRate = 60;
    private static Image iconImage = null;
    private static Image imgSecondary = null;
    private static Image imgTop = null;
    private static Image imgBottomBar = null;
    private static Image imgMenu = null;
    private static Image imgBlue = null;
    private static Image imgMarker = null;
    /**
     * Loop flag for run; stop clears it so the thread ends after its current iteration.
     */
    private static boolean running;
    private static Thread gameThread = null;
    private static String timeText;
    /**
     * The message on screen, and at most one more waiting behind it; dismissing the active message
     * promotes the queued one.
     */
    public static MessageBox activeMessage = null;
    private static MessageBox queuedMessage = null;
    /**
     * Flips on each radar draw, so an active player makes the radar disc alternate between red and
     * the normal colour.
     */
    private static boolean blinkPhase = false;
    /**
     * Needle angle kept across frames and passed back into traceAngle, so each trace starts from
     * the last angle drawn.
     */
    private static int aimAngle = 180;

    /**
     * Focus starts on the player, so GameCanvas.player must already exist when the screen is
     * built.
     */
    GameScreen(DeltaCorpsMIDlet midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        focusUnit = GameCanvas.player;
    }

    /**
     * Image fields are read from fixed slots of GameCanvas.images after Player2.loadImages is
     * called. If the screen was hidden earlier, both message slots are emptied before the loop
     * thread starts.
     */
    public void start() {
        Player2.loadImages();
        iconImage = GameCanvas.images[20];
        imgSecondary = GameCanvas.images[29];
        imgTop = GameCanvas.images[12];
        imgBottomBar = GameCanvas.images[1];
        imgMenu = GameCanvas.images[40];
        imgBlue = GameCanvas.images[8];
        imgMarker = GameCanvas.images[9];
        if (pausedByHide) {
            activeMessage = null;
            queuedMessage = null;
            pausedByHide = false;
        }
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
        System.gc();
    }

    /**
     * Clearing running lets the thread finish its current iteration and then exit; gameThread is
     * dropped at once, not joined.
     */
    public void stop() {
        running = false;
        gameThread = null;
        Player2.frames = null;
        System.gc();
    }

    /**
     * Records the step from the old position before storing the new one; moving from 45 to 50 sets
     * deltaX to 5.
     */
    public static void setCameraX(int x) {
        deltaX = x - cameraX;
        cameraX = x;
    }

    public static void setCameraY(int y) {
        deltaY = y - cameraY;
        cameraY = y;
    }

    public static void setCameraZ(int z) {
        deltaZ = z - cameraZ;
        cameraZ = z;
    }

    /**
     * Marks the game over and vibrates; later message dismissals and soft-key menus read gameOver.
     */
    public static void endGame() {
        gameOver = true;
        GameUtil.vibrate(100, 2000);
    }

    public static void clearGameOver() {
        gameOver = false;
    }

    /**
     * Stores the point the radar's red needle aims at, and moves the cursor to it.
     */
    public static void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
        GameUtil.setCursor(x, y);
    }

    public static Unit getFocus() {
        return focusUnit;
    }

    /**
     * Formats the remaining mission seconds as two-digit minutes and seconds. For 125 seconds,
     * minutes 2 become "02" and seconds 5 become ":05", giving "02:05". Zero or negative time
     * shows "00:00", and 100 minutes or more give three minute digits.
     */
    public static void updateTimeText() {
        int seconds = MissionManager.getRemainingSeconds();
        if (seconds > 0) {
            timeText = String.valueOf((seconds / 60 < 10 ? "0" : "") + seconds / 60) + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60;
        } else {
            timeText = "00:00";
        }
    }

    /**
     * A second message that arrives while one is showing goes to the single queued slot and
     * replaces anything already queued there. Each call pauses the timer.
     */
    public static void showMessage(MessageBox box) {
        if (activeMessage == null) {
            activeMessage = box;
        } else {
            queuedMessage = box;
        }
        GameScreen.setTimerPaused(true);
        menuState = 1;
    }

    /**
     * Wraps plain text in a MessageBox placed a quarter of the way down the screen.
     */
    public static void showMessage(String text) {
        MessageBox msg = new MessageBox(text);
        msg.boxY = GameUtil.screenHeight / 4;
        GameScreen.showMessage(msg);
    }

    /**
     * Resuming shifts MissionManager.startTime later by the paused span: a pause at 10000 ms that
     * resumes at 13000 ms adds 3000. Calls should alternate, since a second pause restarts the
     * span from the new time and a resume with no pause adds the time since the last recorded
     * pause.
     */
    public static void setTimerPaused(boolean paused) {
        if (paused) {
            pauseStartTime = System.currentTimeMillis();
            timerPaused = true;
        } else {
            MissionManager.startTime += System.currentTimeMillis() - pauseStartTime;
            timerPaused = false;
        }
    }

    /**
     * Draws back to front: background, terrain, floor objects, objects, effects and top layer,
     * then the HUD, target markers, the active message, the radar when paused, and the overlay. An
     * exception is printed, and the rest of that frame is skipped.
     */
    protected void paint(Graphics g) {
        try {
            g.setColor(11572558);
            g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            // flash the screen edge on the side a hit came from
            if (Player2.hitSide > 0) {
                g.setColor(9240576);
                // hitSide 3 is the top edge, 2 the left, 4 the right and 1 the bottom, each drawn
                // as a 5-pixel strip.
                if (Player2.hitSide == 3) {
                    g.fillRect(0, 0, GameUtil.screenWidth, 5);
                }
                if (Player2.hitSide == 2) {
                    g.fillRect(0, 0, 5, GameUtil.screenHeight);
                }
                if (Player2.hitSide == 4) {
                    g.fillRect(GameUtil.screenWidth - 5, 0, 5, GameUtil.screenHeight);
                }
                if (Player2.hitSide == 1) {
                    g.fillRect(0, GameUtil.screenHeight - 5, GameUtil.screenWidth, 5);
                }
                // Reset so that each flash lasts for one painted frame.
                Player2.hitSide = 0;
            }
            // Hits on the commando use the same edge mapping.
            if (Cannon.hitSide > 0) {
                g.setColor(9240576);
                if (Cannon.hitSide == 3) {
                    g.fillRect(0, 0, GameUtil.screenWidth, 5);
                }
                if (Cannon.hitSide == 2) {
                    g.fillRect(0, 0, 5, GameUtil.screenHeight);
                }
                if (Cannon.hitSide == 4) {
                    g.fillRect(GameUtil.screenWidth - 5, 0, 5, GameUtil.screenHeight);
                }
                if (Cannon.hitSide == 1) {
                    g.fillRect(0, GameUtil.screenHeight - 5, GameUtil.screenWidth, 5);
                }
                Cannon.hitSide = 0;
            }
            g.setColor(0);
            g.setFont(GameUtil.smallFont);
            GameCanvas.drawBackground(g);
            GameCanvas.drawTerrain(g);
            // Both lists end when the next call returns null; floor objects are drawn first so
            // that other objects appear over them.
            drawable = GameCanvas.firstFloorObject();
            while (drawable != null) {
                drawable.paint(g);
                drawable = GameCanvas.nextFloorObject();
            }
            g.setColor(0, 0, 0);
            drawable = GameCanvas.firstObject();
            while (drawable != null) {
                drawable.paint(g);
                drawable = GameCanvas.nextObject();
            }
            GameCanvas.effectsLayer.paint(g);
            GameCanvas.topLayer.paint(g);
            GameScreen.drawHud(g);
            this.drawTargets(g);
            if (activeMessage != null) {
                activeMessage.paint(g);
            }
            // GameUtil.paused is set by key 1, and the full radar view is then drawn over the
            // scene.
            if (GameUtil.paused) {
                GameUtil.paintRadar(g);
            }
            GameScreen.drawOverlay(g);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Draws a 42 by 4 outline and fills three inner rows, the middle one in shadeColor, in
     * proportion to percent. The inner run is 40 pixels, so 50 percent ends at x + 40*50/100 + 1 =
     * x + 21 and 100 percent ends at x + 41, just inside the right edge. Zero or negative percent
     * leaves only the outline.
     */
    private static void drawBar(Graphics g, int fillColor, int shadeColor, int x, int y, int percent) {
        int width = 42;
        int height = 4;
        g.setColor(0);
        g.drawRect(x, y, width, height);
        g.setColor(fillColor);
        if (percent > 0) {
            g.drawLine(x + 1, y + 1, x + (width - 2) * percent / 100 + 1, y + 1);
            g.setColor(shadeColor);
            g.drawLine(x + 1, y + 2, x + (width - 2) * percent / 100 + 1, y + 2);
            g.setColor(fillColor);
            g.drawLine(x + 1, y + 3, x + (width - 2) * percent / 100 + 1, y + 3);
            g.setColor(0);
        }
    }

    /**
     * Draws a small disc with up to three needles, then the frame image over them. One optional
     * needle points toward a fixed map point, one points toward targetX and targetY, and a black
     * one shows the camera heading. The disc alternates red and light cyan on each draw while the
     * player is active.
     */
    private static void drawRadar(Graphics g, int cx, int cy) {
        int radius = 8;
        int cameraAngle = GameScreen.cameraZ - 90;
        if (GameCanvas.player.getActive() && blinkPhase) {
            g.setColor(0xFF0000);
        } else {
            g.setColor(0x80FFFF);
        }
        blinkPhase = !blinkPhase;
        g.fillArc(cx - radius, cy - radius, 2 * radius, 2 * radius, 0, 360);
        // && binds tighter than ||, so the fixed-point needle shows on level 3, or on any level
        // but 10 when flags 1 and 2 are both set.
        if (GameCanvas.flags[1] && GameCanvas.flags[2] && MissionManager.level != 10 || MissionManager.level == 3) {
            g.setColor(255);
            // The traced angle is negated and turned by 180 degrees, then normalized.
            aimAngle = -GameUtil.traceAngle(cameraX, cameraY, 168, 1209, aimAngle, 10) + 180;
            aimAngle = GameUtil.normalizeAngle(aimAngle);
            // The centre is scaled up by 1000000/radius = 125000, the scaled cosine is added, and
            // the sum is divided back down. The end therefore lies cosScaled/125000 pixels from
            // the centre, truncated; with cx 100, the scaled centre is 12500000.
            int endX = (cx * 1000000 / radius + GameUtil.cosScaled(aimAngle)) / (1000000 / radius);
            int endY = (cy * 1000000 / radius + GameUtil.sinScaled(aimAngle)) / (1000000 / radius);
            g.drawLine(cx, cy, endX, endY);
            g.drawLine(cx - 1, cy, endX - 1, endY);
            g.drawLine(cx + 1, cy, endX + 1, endY);
            g.drawLine(cx, cy - 1, endX, endY - 1);
            g.drawLine(cx, cy + 1, endX, endY + 1);
        }
        g.setColor(0xFF0000);
        // Both needles share aimAngle, so when the first needle was drawn this trace starts from
        // its result rather than from last frame's red needle.
        aimAngle = -GameUtil.traceAngle(cameraX, cameraY, targetX, targetY, aimAngle, 10) + 180;
        aimAngle = GameUtil.normalizeAngle(aimAngle);
        int endX = (cx * 1000000 / radius + GameUtil.cosScaled(aimAngle)) / (1000000 / radius);
        int endY = (cy * 1000000 / radius + GameUtil.sinScaled(aimAngle)) / (1000000 / radius);
        g.drawLine(cx, cy, endX, endY);
        g.drawLine(cx - 1, cy, endX - 1, endY);
        g.drawLine(cx + 1, cy, endX + 1, endY);
        g.drawLine(cx, cy - 1, endX, endY - 1);
        g.drawLine(cx, cy + 1, endX, endY + 1);
        // The black needle shows cameraZ turned back by 90 degrees.
        int cameraEndX = (cx * 1000000 / radius + GameUtil.cosScaled(cameraAngle)) / (1000000 / radius);
        int cameraEndY = (cy * 1000000 / radius + GameUtil.sinScaled(cameraAngle)) / (1000000 / radius);
        g.setColor(0);
        g.drawLine(cx, cy, cameraEndX, cameraEndY);
        // Anchor 40 is BOTTOM|RIGHT, so the frame image sits in the screen's bottom-right corner,
        // drawn over the needles.
        g.drawImage(imgSecondary, GameUtil.screenWidth, GameUtil.screenHeight, 40);
    }

    /**
     * With weapon 0 and the player in focus, the blue marker goes on the target, or at the top
     * centre when there is none. Weapon 1 marks the target unless GameCanvas.missileAtFocus is
     * set. The commando's target is marked while a commando exists, with the same missile check. A
     * locked target is always marked.
     */
    private void drawTargets(Graphics g) {
        int drawY;
        int drawX;
        if (Player2.weaponIndex == 0 && focusUnit == GameCanvas.player) {
            if (Player2.target != null) {
                drawX = Player2.target.getScreenX();
                drawY = Player2.target.getScreenY();
                GameUtil.drawSprite(g, imgBlue, drawX, drawY, blinkOn ? 0 : 1, 2);
            } else {
                GameUtil.drawSprite(g, imgBlue, GameUtil.screenWidth / 2, 20, blinkOn ? 0 : 1, 2);
            }
        }
        if (Player2.target != null && Player2.weaponIndex == 1) {
            drawX = Player2.target.getScreenX();
            drawY = Player2.target.getScreenY();
            if (!GameCanvas.missileAtFocus) {
                GameScreen.drawMarker(g, drawX, drawY);
            }
        }
        if (Cannon.target != null && GameCanvas.commando != null) {
            drawX = Cannon.target.getScreenX();
            drawY = Cannon.target.getScreenY();
            if (!GameCanvas.missileAtFocus) {
                GameScreen.drawMarker(g, drawX, drawY);
            }
        }
        if (Player2.lockedTarget != null) {
            drawX = Player2.lockedTarget.getScreenX();
            drawY = Player2.lockedTarget.getScreenY();
            GameScreen.drawMarker(g, drawX, drawY);
        }
    }

    /**
     * The sprite frame alternates between 0 and 1 with blinkOn.
     */
    private static void drawMarker(Graphics g, int x, int y) {
        GameUtil.drawSprite(g, imgMarker, x, y, blinkOn ? 0 : 1, 2);
    }

    /**
     * blinkOn flips once per paint, so blinking icons change state on each repaint: about every
     * 100 ms from run, more often while moveCameraTo repaints every 10 ms. drawHud runs before
     * drawTargets, which reads the new value.
     */
    private static void drawHud(Graphics g) {
        blinkOn = !blinkOn;
        g.setColor(0);
        // Anchor 24 is TOP|RIGHT; the clock text is timeText as last set by updateTimeText.
        g.drawImage(imgTop, GameUtil.screenWidth, 0, 24);
        GameUtil.drawSprite(g, iconImage, GameUtil.screenWidth - 42, 8, 3, 8);
        GameUtil.measurer.drawString(g, timeText, GameUtil.screenWidth - 34, 0);
        // The player panel shows fuel, the weapon and its ammo; the other panel shows the
        // commando's health and Cannon.shots.
        if (GameScreen.getFocus() == GameCanvas.player) {
            GameScreen.drawPanelLeft(g);
        } else {
            GameScreen.drawPanelRight(g);
        }
        GameScreen.drawRadar(g, GameUtil.screenWidth - 15, GameUtil.screenHeight - 15);
    }

    /**
     * Health below 30 makes the health icon blink on alternate frames; at 30 or more it stays lit.
     */
    private static void drawPanelLeft(Graphics g) {
        g.drawImage(imgBottomBar, 0, GameUtil.screenHeight, 36);
        g.drawImage(imgMenu, 0, 0, GameUtil.ANCHOR_TOP_LEFT);
        GameScreen.drawBar(g, 14483456, 14516352, 15, 8, GameCanvas.player.health);
        lowHealthPlayer = GameCanvas.player.health < 30;
        if (lowHealthPlayer) {
            if (blinkOn) {
                GameUtil.drawSprite(g, iconImage, 7, 7, 5, 8);
            }
        } else {
            GameUtil.drawSprite(g, iconImage, 7, 7, 5, 8);
        }
        // fuel is also read as a percentage. A value below 10 makes its icon blink.
        GameScreen.drawBar(g, 32768, 8445312, 15, 16, Player2.fuel);
        lowFuel = Player2.fuel < 10;
        if (lowFuel) {
            if (blinkOn) {
                GameUtil.drawSprite(g, iconImage, 7, 21, 0, 8);
            }
        } else {
            GameUtil.drawSprite(g, iconImage, 7, 21, 0, 8);
        }
        // Each weapon index has its own icon frame; an index outside 0 to 2 draws no weapon icon.
        switch (Player2.weaponIndex) {
            case 0: {
                GameUtil.drawSprite(g, iconImage, 7, GameUtil.screenHeight - 8, 7, 8);
                break;
            }
            case 1: {
                GameUtil.drawSprite(g, iconImage, 7, GameUtil.screenHeight - 8, 2, 8);
                break;
            }
            case 2: {
                GameUtil.drawSprite(g, iconImage, 7, GameUtil.screenHeight - 8, 6, 8);
            }
        }
        GameUtil.measurer.drawString(g, "" + Player2.getCurrentAmmo(), 14, GameUtil.screenHeight - 15);
        // One icon is shown for each commando aboard, up to two.
        if (GameCanvas.commandosAboard > 0) {
            GameUtil.drawSprite(g, iconImage, 53, GameUtil.screenHeight - 8, 4, 8);
        }
        if (GameCanvas.commandosAboard > 1) {
            GameUtil.drawSprite(g, iconImage, 63, GameUtil.screenHeight - 8, 4, 8);
        }
    }

    /**
     * This runs while the commando has focus, so GameCanvas.commando must be non-null here.
     * The top bar still shows the player's health, and the second bar shows the commando's
     * health.
     */
    private static void drawPanelRight(Graphics g) {
        g.drawImage(imgBottomBar, 0, GameUtil.screenHeight, 36);
        g.drawImage(imgMenu, 0, 0, GameUtil.ANCHOR_TOP_LEFT);
        GameScreen.drawBar(g, 14483456, 14516352, 15, 8, GameCanvas.player.health);
        // The commando's health icon takes the second row at y 21, where the player panel shows
        // fuel, and it blinks below 30.
        lowHealthCommando = GameCanvas.commando.health < 30;
        if (lowHealthCommando) {
            if (blinkOn) {
                GameUtil.drawSprite(g, iconImage, 7, 21, 1, 8);
            }
        } else {
            GameUtil.drawSprite(g, iconImage, 7, 21, 1, 8);
        }
        GameScreen.drawBar(g, 14483456, 14516352, 15, 16, GameCanvas.commando.health);
        lowHealthPlayer = GameCanvas.player.health < 30;
        if (lowHealthPlayer) {
            if (blinkOn) {
                GameUtil.drawSprite(g, iconImage, 7, 7, 5, 8);
            }
        } else {
            GameUtil.drawSprite(g, iconImage, 7, 7, 5, 8);
        }
        // The weapon row always shows the same icon frame, with Cannon.shots as the count.
        GameUtil.drawSprite(g, iconImage, 7, GameUtil.screenHeight - 8, 2, 8);
        GameUtil.measurer.drawString(g, "" + Cannon.shots, 14, GameUtil.screenHeight - 15);
        if (GameCanvas.commandosAboard > 0) {
            GameUtil.drawSprite(g, iconImage, 53, GameUtil.screenHeight - 8, 4, 8);
        }
        if (GameCanvas.commandosAboard > 1) {
            GameUtil.drawSprite(g, iconImage, 63, GameUtil.screenHeight - 8, 4, 8);
        }
    }

    /**
     * Scrolls the camera toward the point in steps of 5 per axis, repainting synchronously and
     * sleeping 10 ms per step, and blocks the calling thread until done. An axis stops once it is
     * within 5 of its target, so it never overshoots and can end up to 5 short: from 45 to 62 it
     * visits 50, 55 and 60 and stops. scrolling stays true throughout.
     */
    private void moveCameraTo(int targetX, int targetY, int heading) {
        int step = 5;
        int startX = GameScreen.cameraX;
        int startY = GameScreen.cameraY;
        int sign = startX < targetX ? 1 : -1;
        int signY = startY < targetY ? 1 : -1;
        scrolling = true;
        while (GameUtil.absDiff(startX, targetX) > step || GameUtil.absDiff(startY, targetY) > step) {
            if (GameUtil.absDiff(startX, targetX) > step) {
                startX += sign * step;
                GameScreen.setCameraX(startX);
            }
            if (GameUtil.absDiff(startY, targetY) > step) {
                startY += signY * step;
                GameScreen.setCameraY(startY);
            }
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(10L);
            }
            catch (Exception exception) {}
        }
        scrolling = false;
    }

    protected void keyPressed(int keyCode) {
        // two key slots allow a second key to be held together with the first
        if (firstKeyCode == 0) {
            firstKeyCode = keyCode;
            firstKeyState = 1;
            firstKeyReleased = false;
        } else {
            // The second slot is overwritten by each new key while the first is busy, so at most
            // two keys are tracked.
            secondKeyCode = keyCode;
            secondKeyState = 1;
            secondKeyReleased = false;
        }
        // Two UP presses less than 4 player frames apart start a boost, but only while the player
        // is in focus; every UP press restarts the count.
        if (keyCode != 0 && this.getGameAction(keyCode) == Canvas.UP) {
            if (Player2.frameCount - lastTapTime < 4L && focusUnit == GameCanvas.player) {
                Player2.boosting = true;
            }
            lastTapTime = Player2.frameCount;
        }
    }

    /**
     * A key that was already handled (state 2) frees its slot at once. A key not yet handled only
     * gets its released flag, so run handles it once and then frees it, and a quick tap is not
     * lost. A release whose code no longer matches, as after a handler wrote 0 to the slot,
     * changes nothing.
     */
    protected void keyReleased(int keyCode) {
        if (firstKeyCode == keyCode) {
            if (firstKeyState > 1) {
                firstKeyState = 0;
                firstKeyCode = 0;
                firstKeyReleased = false;
            } else {
                firstKeyReleased = true;
            }
        }
        if (secondKeyCode == keyCode) {
            if (secondKeyState > 1) {
                secondKeyState = 0;
                secondKeyCode = 0;
                secondKeyReleased = false;
            } else {
                secondKeyReleased = true;
            }
        }
    }

    /**
     * Player controls, called once per frame for each busy slot. Keys whose branch writes 0 to the
     * slot act once per press. FIRE, key 5 and the direction keys keep the slot, so they repeat
     * every frame while held.
     */
    private static void handleAction(int gameAction, boolean usedSecondBuffer) {
        PositionedActor nearby;
        int key = !usedSecondBuffer ? firstKeyCode : secondKeyCode;
        if (key == Canvas.KEY_NUM7) {
            // 7 starts a transition. While the player is airborne, this happens only when no object
            // is within 5 of it.
            if (Player2.isAirborne()) {
                nearby = GameCanvas.findObjectNear(GameCanvas.player, 5);
                if (nearby == null) {
                    Player2.steer = 0;
                    Player2.startTransition();
                }
            } else {
                Player2.startTransition();
            }
            if (!usedSecondBuffer) {
                firstKeyCode = 0;
                firstKeyState = 2;
            } else {
                secondKeyCode = 0;
                secondKeyState = 2;
            }
            return;
        }
        // All the remaining controls need the player airborne.
        if (!Player2.isAirborne()) {
            return;
        }
        if (key == Canvas.KEY_NUM3) {
            Player2.nextWeapon();
            if (!usedSecondBuffer) {
                firstKeyCode = 0;
                firstKeyState = 2;
            } else {
                secondKeyCode = 0;
                secondKeyState = 2;
            }
            return;
        }
        if (key == Canvas.KEY_NUM5 || gameAction == Canvas.FIRE) {
            GameCanvas.player.fire();
            return;
        }
        // Key 0 toggles Player2.strafing and then falls through to the direction handling, unlike
        // the other handled keys.
        if (key == Canvas.KEY_NUM0) {
            Player2.strafing = !Player2.strafing;
            if (!usedSecondBuffer) {
                firstKeyCode = 0;
                firstKeyState = 2;
            } else {
                secondKeyCode = 0;
                secondKeyState = 2;
            }
        }
        // UP and DOWN steer and LEFT and RIGHT turn; these turn calls pass true, while the
        // commando handler passes false.
        if (gameAction == Canvas.UP) {
            Player2.steerRight();
        } else if (gameAction == Canvas.DOWN) {
            Player2.steerLeft();
        } else if (gameAction == Canvas.LEFT) {
            // While Player2.strafing is set, LEFT and RIGHT go to pressLeft and pressRight instead
            // of turning.
            if (Player2.strafing) {
                Player2.pressLeft();
                return;
            }
            GameCanvas.player.turnRight(true);
        } else if (gameAction == Canvas.RIGHT) {
            if (Player2.strafing) {
                Player2.pressRight();
                return;
            }
            GameCanvas.player.turnLeft(true);
        }
    }

    /**
     * Key handling while the commando has focus. focusUnit must be a Cannon here. Aiming keys
     * repeat while held, and a shot fires once per press.
     */
    private static void handleCommandoKey(int gameAction, boolean usedSecondBuffer) {
        int key = !usedSecondBuffer ? firstKeyCode : secondKeyCode;
        // Writing 0 to the slot after a shot is what limits key 5 and FIRE to one shot per press.
        if (key == Canvas.KEY_NUM5) {
            ((Cannon)focusUnit).shoot();
            if (!usedSecondBuffer) {
                firstKeyCode = 0;
                firstKeyState = 2;
            } else {
                secondKeyCode = 0;
                secondKeyState = 2;
            }
        } else {
            switch (gameAction) {
                case Canvas.FIRE: {
                    ((Cannon)focusUnit).shoot();
                    if (!usedSecondBuffer) {
                        firstKeyCode = 0;
                        firstKeyState = 2;
                        break;
                    }
                    secondKeyCode = 0;
                    secondKeyState = 2;
                    break;
                }
                case Canvas.UP: {
                    ((Cannon)focusUnit).swingLeft();
                    break;
                }
                case Canvas.DOWN: {
                    ((Cannon)focusUnit).swingRight();
                    break;
                }
                case Canvas.LEFT: {
                    focusUnit.turnRight(false);
                    break;
                }
                case Canvas.RIGHT: {
                    focusUnit.turnLeft(false);
                    break;
                }
            }
        }
    }

    /**
     * Handles keys while a message is shown, so activeMessage must be non-null. UP and DOWN scroll
     * and keep the slot, so scrolling repeats while held. FIRE or 5 dismisses the message, and any
     * other key is consumed with no effect.
     */
    private void handleMessageKey(int gameAction, boolean usedSecondBuffer) {
        int key = !usedSecondBuffer ? firstKeyCode : secondKeyCode;
        switch (gameAction) {
            case Canvas.UP: {
                activeMessage.scrollUp();
                if (!usedSecondBuffer) {
                    firstKeyState = 2;
                    break;
                }
                secondKeyState = 2;
                break;
            }
            case Canvas.DOWN: {
                activeMessage.scrollDown();
                if (!usedSecondBuffer) {
                    firstKeyState = 2;
                    break;
                }
                secondKeyState = 2;
                break;
            }
            default: {
                if (gameAction == Canvas.FIRE || key == Canvas.KEY_NUM5) {
                    // With gameOver set, dismissing the message calls showMenu(false) instead
                    // of resuming the timer.
                    if (!gameOver) {
                        GameScreen.setTimerPaused(false);
                    } else {
                        this.midlet.showMenu(false);
                    }
                    // A queued message takes over and the timer pauses again, so the time the
                    // first message was up is credited before the new pause starts.
                    if (queuedMessage != null) {
                        activeMessage = queuedMessage;
                        queuedMessage = null;
                        GameScreen.setTimerPaused(true);
                    } else {
                        activeMessage = null;
                    }
                }
                if (!usedSecondBuffer) {
                    firstKeyCode = 0;
                    firstKeyState = 2;
                    break;
                }
                secondKeyCode = 0;
                secondKeyState = 2;
            }
        }
    }

    /**
     * Key 9 swaps focus only while the player is landed and alive. Key 1 pauses the game and
     * prints the player position. Any other key is handed to the handler for the unit in focus.
     */
    private void handleKeyInput(boolean usedSecondBuffer) {
        int key = !usedSecondBuffer ? firstKeyCode : secondKeyCode;
        if (key == Canvas.KEY_NUM9 && !Player2.isAirborne() && GameCanvas.player.health > 0) {
            this.switchFocus();
            if (!usedSecondBuffer) {
                firstKeyCode = 0;
                firstKeyState = 2;
            } else {
                secondKeyCode = 0;
                secondKeyState = 2;
            }
        } else if (key == Canvas.KEY_NUM1) {
            GameUtil.paused = true;
            if (!usedSecondBuffer) {
                firstKeyCode = 0;
                firstKeyState = 2;
            } else {
                secondKeyCode = 0;
                secondKeyState = 2;
            }
            System.out.println("( " + GameCanvas.player.x + ", " + GameCanvas.player.y + ")");
        } else if (focusUnit == GameCanvas.player) {
            if (firstKeyCode != 0 && !usedSecondBuffer) {
                GameScreen.handleAction(this.getGameAction(key), false);
            }
            if (secondKeyCode != 0 && usedSecondBuffer) {
                GameScreen.handleAction(this.getGameAction(key), true);
            }
        } else {
            if (firstKeyCode != 0 && !usedSecondBuffer) {
                GameScreen.handleCommandoKey(this.getGameAction(key), false);
            }
            if (secondKeyCode != 0 && usedSecondBuffer) {
                GameScreen.handleCommandoKey(this.getGameAction(key), true);
            }
        }
        // Whatever the branch did, the slot is marked handled, so a later release frees it at
        // once, or run frees it if the release came first.
        if (!usedSecondBuffer) {
            firstKeyState = 2;
        } else {
            secondKeyState = 2;
        }
    }

    /**
     * When the canvas is hidden, the radar pause ends. Unless a message is already up, the pause
     * message is shown, which also pauses the timer, and pausedByHide tells start to drop the
     * message slots later.
     */
    protected void hideNotify() {
        GameUtil.paused = false;
        if (activeMessage == null) {
            GameScreen.showMessage(MissionManager.pausedMessage);
            pausedByHide = true;
        }
        GameUtil.reset();
    }

    /**
     * Switching to the commando needs one aboard and creates a Cannon when none exists. Switching
     * back drops the commando when the player is within 30 of it or it is dead, and a dead
     * commando lowers commandosAboard.
     */
    private void switchFocus() {
        if (focusUnit == GameCanvas.player) {
            if (GameCanvas.commandosAboard > 0) {
                if (GameCanvas.commando == null) {
                    GameCanvas.commando = new Cannon(0, 0, 0);
                    GameCanvas.dropCommando();
                }
                focusUnit = GameCanvas.commando;
                this.moveCameraTo(GameCanvas.commando.getX(), GameCanvas.commando.getY(), GameCanvas.commando.getAngle());
            }
        } else {
            this.moveCameraTo(GameCanvas.player.getX(), GameCanvas.player.getY(), GameCanvas.player.getAngle());
            focusUnit = GameCanvas.player;
            if (GameUtil.distance(GameCanvas.player.x, GameCanvas.player.y, GameCanvas.commando.x, GameCanvas.commando.y) < 30 || GameCanvas.commando.health <= 0) {
                if (GameCanvas.commando.health <= 0) {
                    GameCanvas.commandosAboard--;
                }
                GameCanvas.removeCommando();
                GameCanvas.commando = null;
            }
        }
    }

    /**
     * True when the focus unit lies beyond 1600 + margin on either axis in either direction; with
     * margin 200, x = 1801 is outside and x = 1800 is not. Each axis is tested on its own, so the
     * area is a square.
     */
    private static boolean isOutsideArea(int margin) {
        int boundary = 1600;
        if (GameScreen.getFocus().getX() < -(boundary + margin) || GameScreen.getFocus().getX() > boundary + margin || GameScreen.getFocus().getY() < -(boundary + margin) || GameScreen.getFocus().getY() > boundary + margin) {
            return true;
        }
        return false;
    }

    /**
     * Each iteration frees released slots and handles '*' and the soft keys. It then takes one
     * input path by priority (message, radar pause or live play), updates the world, repaints, and
     * sleeps out the rest of 100 ms.
     */
    public void run() {
        while (running) {
            long lastSleep;
            long usedTime;
            long nowMillis = System.currentTimeMillis();
            // A slot whose key was released before handling is freed here, once run has handled it
            // and set state 2.
            if (firstKeyReleased && firstKeyState > 1) {
                firstKeyReleased = false;
                firstKeyState = 0;
                firstKeyCode = 0;
            }
            if (secondKeyReleased && secondKeyState > 1) {
                secondKeyReleased = false;
                secondKeyState = 0;
                secondKeyCode = 0;
            }
            // '*' opens the briefing when no message is showing.
            if (firstKeyCode == Canvas.KEY_STAR && activeMessage == null) {
                GameScreen.showMessage(MissionManager.briefing);
                firstKeyCode = 0;
                firstKeyState = 0;
            }
            if (secondKeyCode == Canvas.KEY_STAR && activeMessage == null) {
                GameScreen.showMessage(MissionManager.briefing);
                secondKeyCode = 0;
                secondKeyState = 0;
            }
            if (firstKeyCode == SOFT_KEY_RIGHT || firstKeyCode == SOFT_KEY_LEFT) {
                firstKeyCode = 0;
                firstKeyState = 0;
                // If the timer is already paused, resuming first credits the current pause to the
                // mission clock, since the pause that follows overwrites pauseStartTime.
                if (timerPaused) {
                    GameScreen.setTimerPaused(false);
                }
                GameScreen.setTimerPaused(true);
                this.midlet.showMenu(!gameOver);
            }
            if (secondKeyCode == SOFT_KEY_RIGHT || secondKeyCode == SOFT_KEY_LEFT) {
                secondKeyCode = 0;
                secondKeyState = 0;
                if (timerPaused) {
                    GameScreen.setTimerPaused(false);
                }
                GameScreen.setTimerPaused(true);
                this.midlet.showMenu(!gameOver);
            }
            // While a message is up, only one slot is handled per frame, and the first slot takes
            // priority. Keys that arrive before MessageBox.animTick reaches 2 are dropped rather
            // than held.
            if (activeMessage != null && firstKeyCode != 0) {
                if (MessageBox.animTick >= 2) {
                    this.handleMessageKey(this.getGameAction(firstKeyCode), false);
                } else {
                    firstKeyCode = 0;
                    firstKeyState = 0;
                }
            } else if (activeMessage != null && secondKeyCode != 0) {
                if (MessageBox.animTick >= 2) {
                    this.handleMessageKey(this.getGameAction(secondKeyCode), true);
                } else {
                    secondKeyCode = 0;
                    secondKeyState = 0;
                }
            } else if (GameUtil.paused && secondKeyCode == 0) {
                if (firstKeyCode != 0) {
                    GameUtil.paused = false;
                    firstKeyCode = 0;
                    firstKeyState = 0;
                }
            } else if (GameUtil.paused) {
                if (secondKeyCode != 0) {
                    GameUtil.paused = false;
                    secondKeyCode = 0;
                    secondKeyState = 0;
                }
            } else if (!timerPaused) {
                if (firstKeyCode != 0) {
                    this.handleKeyInput(false);
                }
                if (secondKeyCode != 0) {
                    this.handleKeyInput(true);
                }
                if (focusUnit == GameCanvas.player) {
                    ((Player2)focusUnit).updateSteering();
                    GameCanvas.player.acquireTarget();
                } else {
                    ((Cannon)focusUnit).pickTarget();
                }
                GameCanvas.updateMovers();
                // Beyond 1800 from the origin, launchMissile is called at an offset of 100 on both
                // axes. Between 1600 and 1800 the player is only marked active, which also turns
                // the radar red.
                if (GameScreen.isOutsideArea(200)) {
                    GameCanvas.launchMissile(focusUnit.getX() + 100, focusUnit.getY() + 100, focusUnit);
                } else if (focusUnit == GameCanvas.player && GameScreen.isOutsideArea(0)) {
                    GameCanvas.player.setActive(true);
                } else {
                    GameCanvas.player.setActive(false);
                }
                MissionManager.updateMission();
                GameScreen.updateTimeText();
            }
            // updateWorld runs whenever the canvas is shown, even while the timer is paused.
            if (this.isShown()) {
                GameCanvas.updateWorld();
            }
            // A dead commando in focus sends focus back to the player, even while the timer is
            // paused.
            if (GameScreen.focusUnit == GameCanvas.commando && GameCanvas.commando.health <= 0) {
                this.switchFocus();
            }
            // serviceRepaints waits for paint to finish, so drawing time counts toward the frame
            // budget below.
            this.repaint();
            this.serviceRepaints();
            // keep a frame period of about 100 ms
            usedTime = System.currentTimeMillis() - nowMillis;
            lastSleep = 100L - usedTime;
            // frameTime equals the time used: with 30 ms used, the thread sleeps 70 ms and
            // frameTime is 30; with 130 ms used, lastSleep is -30, there is no sleep, and
            // frameTime is 130.
            frameTime = 100 - lastSleep;
            if (lastSleep > 0L) {
                try {
                    Thread.sleep(lastSleep);
                }
                catch (Exception exception) {}
            }
        }
    }

    private static void drawOverlay(Graphics g) {
    }

}
