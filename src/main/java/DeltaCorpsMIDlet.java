/*
 * Application entry point that builds the display, a GameCanvas shown first, the audio players and
 * the game and menu screens once, then switches between the menu and the game screen. showGame and
 * showMenu each stop one screen before starting and displaying the other.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class DeltaCorpsMIDlet extends MIDlet {
   GameScreen gameScreen;
   GameCanvas mainCanvas;
   MenuCanvas menuCanvas;
   Display display;
   public static DeltaCorpsMIDlet instance;
   
   public DeltaCorpsMIDlet() {
      this.display = Display.getDisplay(this);
      this.mainCanvas = new GameCanvas(this);
      this.display.setCurrent(this.mainCanvas);
      GameCanvas.initGame(this);
      DeltaCorpsMIDlet.instance = this;
      // loadTracks keeps this MIDlet for vibrate, which reads the display field set above.
      GameUtil.loadTracks(this);
      this.gameScreen = new GameScreen(this);
      this.menuCanvas = new MenuCanvas(this);
   }

   protected void startApp() {
      MenuCanvas.loadGame();
      this.showMenu(false);
   }

   protected void pauseApp() {
   }

   protected void destroyApp(final boolean unconditional) {
      // The sound and vibration flags are held across loadGame and written back, so saveGame
      // stores the current settings together with the reloaded saved state.
      final boolean soundOn = MenuCanvas.soundOn;
      final boolean vibrationOn = MenuCanvas.vibrationOn;
      MenuCanvas.loadGame();
      MenuCanvas.soundOn = soundOn;
      MenuCanvas.vibrationOn = vibrationOn;
      MenuCanvas.saveGame();
      GameUtil.stopIntroTrack();
      this.notifyDestroyed();
   }

   public void showGame() {
      this.menuCanvas.stop();
      this.gameScreen.start();
      this.display.setCurrent(this.gameScreen);
   }

   public void showMenu(final boolean hasSave) {
      // The game screen is stopped before the menu is resumed and shown, so only one of them runs
      // at a time.
      this.gameScreen.stop();
      MenuCanvas.setHasSave(hasSave);
      this.menuCanvas.start();
      this.display.setCurrent(this.menuCanvas);
   }
   
}
