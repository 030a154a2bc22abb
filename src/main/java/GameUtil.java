/*
 * Static helpers shared by the game: clipped drawing of frames from image strips, integer
 * trigonometry from a quarter-wave sine table in 20-bit fixed point, direction tracing toward a
 * target, an integer square root, text wrapping, MIDI playback, vibration and a radar map.
 * sinScaled and cosScaled fold any angle into -90..90 with quadrantAngle and read sineTable;
 * projectX, projectY, traceAngle and the interpolate methods build on them. Music goes through a
 * request/play pair: requestTrack keeps the lowest requested number in pendingTrack, and
 * playRequestedTrack starts it only when no player is running. loadTracks must run before playback
 * or vibrate, since they use the players and MIDlet it stores.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameUtil {
   /**
    * Screen size used to reset the clip after every clipped draw and to bound wrapped line width;
    * the static initializer sets 176 by 204.
    */
   public static int screenWidth;
   public static int screenHeight;
   private static final boolean enabled = true;
   private static final Random random;
   public static final Font smallFont;
   public static final Font boldFont;
   public static final int packedColor;
   public static final Font2 measurer;
   // sine of 0..90 degrees in 20-bit fixed point
   private static final int[] sineTable;
   public static boolean soundEnabled;
   public static boolean vibrationEnabled;
   public static final int TRACK_ZERO = 0;
   public static final int TRACK_ONE = 1;
   public static final int TRACK_TWO = 2;
   public static final int TRACK_THREE = 3;
   public static final int TRACK_FOUR = 4;
   public static final int TRACK_FIVE = 5;
   public static final int TRACK_SIX = 6;
   public static final int TRACK_NONE = 7;
   /**
    * Lowest track number requested since the last playRequestedTrack; TRACK_NONE (7) is above
    * every real track, so any request replaces it, and no switch case plays it.
    */
   public static int pendingTrack = TRACK_NONE;
   /**
    * One realized MIDI player per resource file, set by loadTracks; the playback methods call them
    * directly, so loadTracks must have completed first.
    */
   private static Player track2Player;
   private static Player track5Player;
   private static Player track1Player;
   private static Player track3Player;
   private static Player track4Player;
   private static Player track0Player;
   private static DeltaCorpsMIDlet midlet;
   public static boolean paused;
   static final int STROKE_WIDTH = 4;
   static final int ANCHOR_TOP_LEFT = 20;
   static final int ARENA_SIZE = 168;
   /**
    * Flipped at the end of every paintRadar call, so the cursor cross colour and the player
    * markers alternate between frames.
    */
   static boolean blinkFlag;
   /**
    * Cursor position already converted to radar-panel pixels; it starts at -10, outside the panel
    * clip, so no cursor shows until setCursor is called.
    */
   private static int cursorX;
   private static int cursorY;

   /**
    * Cuts one cell from a sheet of equal-width frames: the clip is a frameWidth by height box
    * centred on (x, y), and the image is shifted left by the cell's offset so only that cell falls
    * inside. For a 240-pixel-wide sheet with 8 columns and frameIndex 10, frameWidth is 30, the
    * cell is 10 % 8 = 2 and the offset is 60. Anchor 6 is Graphics.LEFT | VCENTER, matching the
    * vertically centred clip.
    */
   public static void drawFrame(final Graphics graphics, final Image image, final int x, final int y, final int frameIndex, final int frames, final int columns) {
      final int height = image.getHeight();
      final int frameWidth = image.getWidth() / columns;
      final int offset = frameWidth * (frameIndex % columns);
      graphics.setClip(x - (frameWidth >> 1), y - (height >> 1), frameWidth, height);
      graphics.drawImage(image, x - (frameWidth >> 1) - offset, y, 6);
      graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
   }
   
   /**
    * Passes frames as the column count, so the sheet is a single row with one cell per frame.
    */
   public static void drawSprite(final Graphics graphics, final Image image, final int x, final int y, final int frameIndex, final int frames) {
      drawFrame(graphics, image, x, y, frameIndex, frames, frames);
   }

   /**
    * Copies the width×height block at (srcX, srcY) to (x, y). The clip limits drawing to that
    * block.
    */
   public static void drawImageClipped(final Graphics graphics, final Image image, final int x, final int y, final int srcX, final int srcY, final int width, final int height) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - srcX, y - srcY, ANCHOR_TOP_LEFT);
      graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
   }
   
   /**
    * Same clipping as drawFrame, but frameIndex is not wrapped by a modulo and the caller chooses
    * the anchor, while the clip box stays centred on (x, y).
    */
   public static void drawAnimatedFrame(final Graphics graphics, final Image image, final int x, final int y, final int frameIndex, final int frames, final int anchor) {
      final int height = image.getHeight();
      final int frameWidth = image.getWidth() / frames;
      final int offset = frameWidth * frameIndex;
      graphics.setClip(x - (frameWidth >> 1), y - (height >> 1), frameWidth, height);
      graphics.drawImage(image, x - (frameWidth >> 1) - offset, y, anchor);
      graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
   }

   /**
    * Java's % keeps the sign of the dividend, so negative results are moved up by 360: -30 gives
    * 330, and 720 gives 0.
    */
   public static int normalizeAngle(final int angle) {
      int result = angle % 360;
      if (result < 0) {
         result = 360 + result;
      }
      return result;
   }

   // sign of the cross product: which side of the line (x1,y1)-(x2,y2) the point (x3,y3) lies on
   public static int orientation(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3) {
      final long cross = (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1);
      // Zero means the points are collinear, as with (0, 0), (2, 2) and (5, 5).
      if (cross > 0L) {
         return 1;
      }
      if (cross < 0L) {
         return -1;
      }
      return 0;
   }

   // x moved 8 units along the angle
   public static int projectX(final int x, final int angle) {
      // The addition binds tighter than the shift, so the scaled cosine is added before shifting:
      // x = 10 at angle 0 gives (1310720 + 1048576) >> 17 = 18, since a 2^20 table value shifted
      // by 17 is 8 units.
      return (x << 17) + cosScaled(angle) >> 17;
   }

   // y moved 8 units along the angle
   public static int projectY(final int y, final int angle) {
      return (y << 17) + sinScaled(angle) >> 17;
   }

   public static int computeAngle(final int fromX, final int fromY, final int toX, final int toY, final int angle) {
      return traceAngle(fromX, fromY, toX, toY, angle, RotatingSprite.getAnglePerFrame());
   }

   // steps the angle by whole frames until the target lies between two neighbouring directions
   public static int traceAngle(final int fromX, final int fromY, final int toX, final int toY, final int angle, final int step) {
      // start is the lower edge of the sector of width step centred on angle; the return adds half
      // a step back, so the result is again a sector centre.
      int start = angle - (step >> 1);
      int next = (start + step) % 360;
      int probeX = projectX(fromX, start);
      int probeY = projectY(fromY, start);
      int side = orientation(fromX, fromY, toX, toY, probeX, probeY);
      // Each probe is a point 8 units from the origin along an edge direction. While both probes
      // lie on the same side of the from-to line, start takes next's value and next moves one
      // step, down when that side is positive and up when it is negative, until a probe lands on
      // or across the line.
      for (int nextSide = orientation(fromX, fromY, toX, toY, projectX(fromX, next), projectY(fromY, next)); side * nextSide > 0; nextSide = orientation(fromX, fromY, toX, toY, probeX, probeY)) {
         side = nextSide;
         start = next;
         next = (next - side * step) % 360;
         probeX = projectX(fromX, next);
         probeY = projectY(fromY, next);
      }
      // The edges straddle the from-to line both when facing the target and when facing directly
      // away. If the target is more than 20 units away (summed axis distances) and the last probe
      // point is farther from it than the origin is, the sector is turned by 180 degrees.
      if (Math.abs(toX - fromX) + Math.abs(toY - fromY) > 20 && Math.abs(toX - fromX) + Math.abs(toY - fromY) < Math.abs(toX - probeX) + Math.abs(toY - probeY)) {
         start = (start + 180) % 360;
      }
      return start + (step >> 1);
   }

   /**
    * Doubling finds the first power of two whose square reaches value, with low the power before
    * it; the binary search then narrows the pair, and the last line returns whichever bound's
    * square lies nearer to value. For 9, high goes 1, 2, 4 with low 2; mid 3 squares to 9, which
    * is not below 9, so high becomes 3 and 3 is returned. For 0 the result is 0.
    */
   public static int isqrt(final int value) {
      int high = 1;
      int low = 0;
      for (; high * high < value; high <<= 1) {
         low = high;
      }
      while (high - low > 1) {
         final int mid = low + (high - low >> 1);
         if (mid * mid < value) {
            low = mid + 1;
            continue;
         }
         high = mid;
      }
      return high * high - value > value - low * low ? low : high;
   }

   public static int distance(final int x1, final int y1, final int x2, final int y2) {
      return isqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
   }

   public static int absDiff(final int first, final int second) {
      return Math.abs(first - second);
   }

   /**
    * Negative draws are negated first (~value + 1 is -value), because Java's % would keep their
    * sign.
    */
   public static int randomInt(final int bound) {
      int value;
      if ((value = GameUtil.random.nextInt()) < 0) {
         value = ~value + 1;
      }
      return value % bound;
   }

   // splits text into lines that fit the screen; '^' forces a line break
   public static final String[] wrapText(final String text) {
      // lineStarts[k] is the index where line k begins, with room for 300 entries; the entry after
      // the last line is a sentinel one past the text end, so every line is cut as
      // substring(start, nextStart - 1), dropping the space or '^' just before the next start.
      final int[] lineStarts = new int[300];
      int lineCount = 1;
      int lineStart = 0;
      int lastBreak = 0;
      lineStarts[0] = 0;
      for (int i = 0; i < text.length(); i++) {
         if (text.charAt(i) == '^' || text.charAt(i) == ' ' || i + 1 == text.length()) {
            final int previousBreak = lastBreak;
            lastBreak = i;
            // Only spaces, '^' and the final character are break candidates. When the text from
            // lineStart up to i is wider than screenWidth - 20 (156 pixels at 176), the line ends
            // at the previous candidate, so the word ending at i starts the new line; a '^' at i
            // then also forces a break after it.
            if (GameUtil.measurer.substringWidth(text, lineStart, i - lineStart) > GameUtil.screenWidth - 20) {
               lineStarts[lineCount] = previousBreak + 1;
               lineCount++;
               lineStart = previousBreak + 1;
               if (text.charAt(i) == '^') {
                  lineStarts[lineCount] = lastBreak + 1;
                  lineCount++;
                  lineStart = lastBreak + 1;
               }
            }
            else if (text.charAt(i) == '^') {
               lineStarts[lineCount] = lastBreak + 1;
               lineCount++;
               lineStart = lastBreak + 1;
            }
         }
      }
      // For "AB^CD" with both halves fitting, the '^' at index 2 records start 3 and the sentinel
      // is 6, giving "AB" and "CD".
      lineStarts[lineCount] = text.length() + 1;
      final String[] lines = new String[lineCount];
      for (int i = 0; i < lineCount; ++i) {
         lines[i] = text.substring(lineStarts[i], lineStarts[i + 1] - 1);
      }
      return lines;
   }

   /**
    * Maps any angle to the one in -90..90 with the same sine: 100 gives 80, 200 gives -20, 300
    * gives -60, so the table only needs 0..90.
    */
   private static int quadrantAngle(final int angle) {
      int result = angle % 360;
      if (result < 0) {
         result += 360;
      }
      if (result <= 90) {
         return result;
      }
      if (result <= 180) {
         return 180 - result;
      }
      if (result <= 270) {
         return -(result - 180);
      }
      return -(360 - result);
   }

   /**
    * Returns sin(angle) times 2^20 for whole degrees, reading the table with the folded angle and
    * negating for negative ones; 270 folds to -90 and gives -1048576.
    */
   public static int sinScaled(final int angle) {
      final int quadrantAngle = quadrantAngle(angle);
      if (quadrantAngle < 0) {
         return -GameUtil.sineTable[-quadrantAngle];
      }
      return GameUtil.sineTable[quadrantAngle];
   }

   /**
    * Uses cos(a) = sin(a + 90): angle 180 folds 270 to -90, giving -1048576.
    */
   public static int cosScaled(final int angle) {
      final int quadrantAngle = quadrantAngle(angle + 90);
      if (quadrantAngle < 0) {
         return -GameUtil.sineTable[-quadrantAngle];
      }
      return GameUtil.sineTable[quadrantAngle];
   }

   /**
    * Rotates (pointX, pointY) about the centre by angle degrees with 20-bit fixed-point sine and
    * cosine, taking the products in long before the shift; interpolateY gives the matching y.
    * Rotating (10, 0) about (0, 0) by 90 yields x 0 and y 10.
    */
   public static long interpolateX(final int pointX, final int pointY, final int centerX, final int centerY, final int angle) {
      return centerX + ((long) (centerY - pointY) * sinScaled(angle) >> 20) + ((long) (pointX - centerX) * cosScaled(angle) >> 20);
   }

   public static long interpolateY(final int pointX, final int pointY, final int centerX, final int centerY, final int angle) {
      final long offset = (long) (pointX - centerX) * sinScaled(angle) >> 20;
      return centerY - ((long) (centerY - pointY) * cosScaled(angle) >> 20) + offset;
   }

   /**
    * All six players are created and realized inside one try, in the order s2, s5, s1, s3, s4, s0,
    * so a failure leaves that player and every later one unset.
    */
   public static void loadTracks(final DeltaCorpsMIDlet midlet) {
      GameUtil.midlet = midlet;
      try {
         (GameUtil.track2Player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/s2.mid"), "audio/midi")).realize();
         System.out.println("s2");
         (GameUtil.track5Player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/s5.mid"), "audio/midi")).realize();
         System.out.println("s5");
         (GameUtil.track1Player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/s1.mid"), "audio/midi")).realize();
         System.out.println("s1");
         (GameUtil.track3Player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/s3.mid"), "audio/midi")).realize();
         System.out.println("s3");
         (GameUtil.track4Player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/s4.mid"), "audio/midi")).realize();
         System.out.println("s4");
         (GameUtil.track0Player = Manager.createPlayer(midlet.getClass().getResourceAsStream("/s0.mid"), "audio/midi")).realize();
         // A loop count of -1 repeats s0 indefinitely; restartMusic starts this player directly.
         GameUtil.track0Player.setLoopCount(-1);
         System.out.println("s0");
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Lower numbers win while a request is pending; nothing is recorded when sound is off.
    */
   public static void requestTrack(final int track) {
      if (!GameUtil.soundEnabled) {
         return;
      }
      if (track < GameUtil.pendingTrack) {
         GameUtil.pendingTrack = track;
      }
   }

   public static void playRequestedTrack() {
      if (!GameUtil.soundEnabled) {
         return;
      }
      // If any track is still playing, the request is dropped rather than queued.
      if (GameUtil.track2Player.getState() == Player.STARTED || GameUtil.track5Player.getState() == Player.STARTED || GameUtil.track1Player.getState() == Player.STARTED || GameUtil.track3Player.getState() == Player.STARTED || GameUtil.track4Player.getState() == Player.STARTED || GameUtil.track0Player.getState() == Player.STARTED) {
         GameUtil.pendingTrack = TRACK_NONE;
      }
      else {
         try {
            // Idle prefetched players release their resources before a new one
            // starts.
            if (GameUtil.track0Player.getState() == Player.PREFETCHED) {
               GameUtil.track0Player.deallocate();
            }
            if (GameUtil.track4Player.getState() == Player.PREFETCHED) {
               GameUtil.track4Player.deallocate();
            }
            if (GameUtil.track3Player.getState() == Player.PREFETCHED) {
               GameUtil.track3Player.deallocate();
            }
            if (GameUtil.track1Player.getState() == Player.PREFETCHED) {
               GameUtil.track1Player.deallocate();
            }
            if (GameUtil.track5Player.getState() == Player.PREFETCHED) {
               GameUtil.track5Player.deallocate();
            }
            if (GameUtil.track2Player.getState() == Player.PREFETCHED) {
               GameUtil.track2Player.deallocate();
            }
            // Request numbers map to players as 0 to s0, 1 to s4, 2 to s3, 3 to s5, 4 and 6 to s2,
            // and 5 to s1.
            switch (GameUtil.pendingTrack) {
               case 0: {
                  GameUtil.track0Player.prefetch();
                  GameUtil.track0Player.start();
                  break;
               }
               case 1: {
                  GameUtil.track4Player.prefetch();
                  GameUtil.track4Player.start();
                  break;
               }
               case 2: {
                  GameUtil.track3Player.prefetch();
                  GameUtil.track3Player.start();
                  break;
               }
               case 3: {
                  GameUtil.track5Player.prefetch();
                  GameUtil.track5Player.start();
                  break;
               }
               case 4: {
                  GameUtil.track2Player.prefetch();
                  GameUtil.track2Player.start();
                  break;
               }
               case 5: {
                  GameUtil.track1Player.prefetch();
                  GameUtil.track1Player.start();
                  break;
               }
               case 6: {
                  GameUtil.track2Player.prefetch();
                  GameUtil.track2Player.start();
                  break;
               }
            }
         }
         catch (Exception ex) {
            ex.printStackTrace();
         }
         // Cleared after every attempt, whether the player started, threw or no case matched, so a
         // request plays at most once.
         GameUtil.pendingTrack = TRACK_NONE;
      }
   }

   public static void stopAllTracks() {
      try {
         // Only started players are stopped, released and rewound.
         if (GameUtil.track0Player.getState() == Player.STARTED) {
            GameUtil.track0Player.stop();
            GameUtil.track0Player.deallocate();
            GameUtil.track0Player.setMediaTime(-1L);
         }
         if (GameUtil.track4Player.getState() == Player.STARTED) {
            GameUtil.track4Player.stop();
            GameUtil.track4Player.deallocate();
            GameUtil.track4Player.setMediaTime(-1L);
         }
         if (GameUtil.track3Player.getState() == Player.STARTED) {
            GameUtil.track3Player.stop();
            GameUtil.track3Player.deallocate();
            GameUtil.track3Player.setMediaTime(-1L);
         }
         if (GameUtil.track1Player.getState() == Player.STARTED) {
            GameUtil.track1Player.stop();
            GameUtil.track1Player.deallocate();
            GameUtil.track1Player.setMediaTime(-1L);
         }
         if (GameUtil.track5Player.getState() == Player.STARTED) {
            GameUtil.track5Player.stop();
            GameUtil.track5Player.deallocate();
            GameUtil.track5Player.setMediaTime(-1L);
         }
         if (GameUtil.track2Player.getState() == Player.STARTED) {
            GameUtil.track2Player.stop();
            GameUtil.track2Player.deallocate();
            GameUtil.track2Player.setMediaTime(-1L);
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void reset() {
   }

   /**
    * Bypasses pendingTrack: after stopAllTracks it starts the looping s0 player, which the Player
    * API prefetches implicitly on start.
    */
   public static void restartMusic() {
      if (!GameUtil.soundEnabled) {
         return;
      }
      stopAllTracks();
      try {
         GameUtil.track0Player.start();
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void stopIntroMusic() {
      stopIntroTrack();
   }

   /**
    * Stops only the s0 player, with the same stop, deallocate and rewind steps as stopAllTracks;
    * destroyApp calls it on exit.
    */
   public static void stopIntroTrack() {
      try {
         if (GameUtil.track0Player.getState() == Player.STARTED) {
            GameUtil.track0Player.stop();
            GameUtil.track0Player.deallocate();
            GameUtil.track0Player.setMediaTime(-1L);
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void requestTrackFour() {
      requestTrack(4);
   }

   public static void requestTrackThree() {
      requestTrack(3);
   }

   /**
    * Only duration, in milliseconds, reaches Display.vibrate; every exception is swallowed so a
    * failed vibration never interrupts the caller, and loadTracks must already have stored the
    * MIDlet.
    */
   public static final void vibrate(final int level, final int duration) {
      if (GameUtil.vibrationEnabled) {
         try {
            GameUtil.midlet.display.vibrate(duration);
         }
         catch (IllegalStateException ex) {}
         catch (Exception ex2) {}
      }
   }

   /**
    * Layers a map onto the 168-pixel panel at (4, 20): border and background, then inside a panel
    * clip a ring, obstacle dots, a base square, track polylines, other units, the boss marker and
    * the cursor; the player and commando markers come after the clip is reset.
    * GameCanvas.obstacles, tracks, player and boss are read directly, so they must exist before
    * the first call.
    */
   public static void paintRadar(final Graphics graphics) {
      graphics.setStrokeStyle(0);
      graphics.setColor(0);
      graphics.fillRect(2, 18, 172, 172);
      graphics.setColor(13608784);
      graphics.fillRect(4, 20, 168, 168);
      graphics.setClip(4, 20, 168, 168);
      graphics.setColor(5609983);
      final int circleX = scaleXToScreen(-1050);
      final int circleY = scaleYToScreen(2110);
      final int radius = scaleToScreen(1023);
      graphics.fillArc(circleX - radius, circleY - radius, 2 * radius, 2 * radius, 0, 360);
      graphics.setColor(13608784);
      // Refilling a disc 3 pixels smaller on each side in the background colour leaves a 3-pixel
      // ring.
      graphics.fillArc(circleX - radius + 3, circleY - radius + 3, 2 * radius - 6, 2 * radius - 6, 0, 360);
      graphics.setColor(2328067);
      for (int index = 0; index < GameCanvas.obstacles.length; index++) {
         graphics.fillArc(scaleXToScreen(GameCanvas.obstacles[index].x) - 1, scaleYToScreen(GameCanvas.obstacles[index].y) - 1, 3, 3, 0, 360);
      }
      final int baseX = scaleXToScreen(-978);
      final int baseY = scaleYToScreen(1070);
      graphics.setColor(0);
      graphics.fillRect(baseX - 2, baseY, 4, 4);
      graphics.setColor(11162880);
      for (int index = 0; index < GameCanvas.tracks.length; index++) {
         final DualPolyline dualPolyline = GameCanvas.tracks[index];
         // pointsA is a flat list of x, y pairs, and consecutive pairs are joined, so it needs at
         // least one pair.
         int lineX = scaleXToScreen(dualPolyline.pointsA[0]);
         int lineY = scaleYToScreen(dualPolyline.pointsA[1]);
         for (int i = 2; i < dualPolyline.pointsA.length; i += 2) {
            final int nextX = scaleXToScreen(dualPolyline.pointsA[i]);
            final int nextY = scaleYToScreen(dualPolyline.pointsA[i + 1]);
            graphics.drawLine(lineX, lineY, nextX, nextY);
            lineX = nextX;
            lineY = nextY;
         }
      }
      graphics.setStrokeStyle(1);
      graphics.setColor(8287584);
      graphics.drawRect(4, 20, 167, 167);
      // Every other live unit is a red dot. The player and the commando are drawn separately
      // below.
      for (Unit unit = GameCanvas.entityHead; unit != null; unit = unit.linkedUnit) {
          if (unit != GameCanvas.player && unit != GameCanvas.commando && !unit.isDead()) {
              final int unitX = scaleXToScreen(unit.x);
              final int unitY = scaleYToScreen(unit.y);
              graphics.setColor(16711680);
              graphics.fillArc(unitX - 1, unitY - 1, 3, 3, 0, 360);
          }
      }
      graphics.setStrokeStyle(0);
      // The boss is a square 6 pixels across, outlined in black, with an outlined 3-pixel dot on
      // each corner.
      final int bossX = scaleXToScreen(GameCanvas.boss.x);
      final int bossY = scaleYToScreen(GameCanvas.boss.y);
      final int half = 3;
      graphics.setColor(2409927);
      graphics.fillRect(bossX - half, bossY - half, 2 * half, 2 * half);
      graphics.setColor(0);
      graphics.drawRect(bossX - half, bossY - half, 2 * half, 2 * half);
      graphics.setColor(2409927);
      graphics.fillArc(bossX - half - 1, bossY - half - 1, 3, 3, 0, 360);
      graphics.fillArc(bossX + half - 1, bossY + half - 1, 3, 3, 0, 360);
      graphics.fillArc(bossX - half - 1, bossY + half - 1, 3, 3, 0, 360);
      graphics.fillArc(bossX + half - 1, bossY - half - 1, 3, 3, 0, 360);
      graphics.setColor(0);
      graphics.drawArc(bossX - half - 1, bossY - half - 1, 3, 3, 0, 360);
      graphics.drawArc(bossX + half - 1, bossY + half - 1, 3, 3, 0, 360);
      graphics.drawArc(bossX - half - 1, bossY + half - 1, 3, 3, 0, 360);
      graphics.drawArc(bossX + half - 1, bossY - half - 1, 3, 3, 0, 360);
      graphics.setColor(16777215);
      graphics.fillArc(GameUtil.cursorX - 2, GameUtil.cursorY - 2, 5, 5, 0, 360);
      if (GameUtil.blinkFlag) {
         graphics.setColor(0);
      }
      else {
         graphics.setColor(16711680);
      }
      graphics.drawLine(GameUtil.cursorX - 2, GameUtil.cursorY - 2, GameUtil.cursorX + 2, GameUtil.cursorY + 2);
      graphics.drawLine(GameUtil.cursorX - 2, GameUtil.cursorY + 2, GameUtil.cursorX + 2, GameUtil.cursorY - 2);
      // The player markers are drawn after this reset, so they are not clipped to the panel.
      graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
      // Drawn only on calls where blinkFlag is true, so the player and commando blink at half the
      // repaint rate; the commando marker is skipped when it is null.
      if (GameUtil.blinkFlag) {
         final int playerX = scaleXToScreen(GameCanvas.player.x);
         final int playerY = scaleYToScreen(GameCanvas.player.y);
         graphics.setColor(1384892);
         graphics.fillArc(playerX - 2, playerY - 2, 4, 4, 0, 360);
         if (GameCanvas.commando != null) {
            graphics.fillArc(scaleXToScreen(GameCanvas.commando.x) - 2, scaleYToScreen(GameCanvas.commando.y) - 2, 3, 3, 0, 360);
         }
      }
      GameUtil.blinkFlag = !GameUtil.blinkFlag;
   }

   /**
    * Multiplying before dividing keeps precision at 168 pixels per 3200 world units: world x 0
    * lands at 88 (panel left 4 plus half of 168), 1600 at 172 and -1600 at 4; y works the same way
    * with a panel top of 20.
    */
   private static int scaleXToScreen(final int value) {
      return value * 168 / 3200 + 84 + 4;
   }

   private static int scaleYToScreen(final int value) {
      return value * 168 / 3200 + 84 + 20;
   }

   private static int scaleToScreen(final int value) {
      return value * 168 / 3200;
   }

   public static void setCursor(final int x, final int y) {
      GameUtil.cursorX = scaleXToScreen(x);
      GameUtil.cursorY = scaleYToScreen(y);
   }
   
   static {
      GameUtil.screenWidth = 176;
      GameUtil.screenHeight = 204;
      random = new Random(System.currentTimeMillis());
      // Proportional face (64) in small plain (style 0, size 8) and medium bold (style 1, size 0),
      // per the MIDP Font constants.
      smallFont = Font.getFont(64, 0, 8);
      boldFont = Font.getFont(64, 1, 0);
      packedColor = 0xB0954E;
      measurer = new Font2();
      // Indexed by whole degree from 0 to 90, rising to 1048576 (2^20) at 90; quadrantAngle keeps
      // every lookup in that range.
      sineTable = new int[] { 0, 18300, 36594, 54878, 73144, 91389, 109606, 127789, 145933, 164033, 182083, 200077, 218011, 235878, 253673, 271391, 289026, 306573, 324027, 341382, 358634, 375776, 392803, 409711, 426494, 443147, 459665, 476043, 492276, 508359, 524287, 540056, 555660, 571095, 586356, 601438, 616337, 631048, 645567, 659890, 674011, 687927, 701634, 715127, 728402, 741455, 754282, 766879, 779243, 791370, 803255, 814896, 826289, 837430, 848315, 858943, 869308, 879409, 889242, 898805, 908093, 917105, 925837, 934288, 942453, 950332, 957921, 965219, 972222, 978930, 985339, 991448, 997255, 1002758, 1007955, 1012846, 1017428, 1021701, 1025662, 1029310, 1032645, 1035666, 1038371, 1040760, 1042831, 1044585, 1046021, 1047138, 1047937, 1048416, 1048576 };
      GameUtil.soundEnabled = true;
      GameUtil.vibrationEnabled = true;
      GameUtil.cursorX = -10;
      GameUtil.cursorY = -10;
   }
}
