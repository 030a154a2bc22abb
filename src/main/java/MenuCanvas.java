/*
 * Runs the main menu as a full-screen canvas with its own polling thread: keyPressed only records
 * the latest key, and the loop in run hands it to processKeyInput, refreshes the on/off suffix,
 * repaints and lets GameUtil play any requested track. One item is shown at a time and is cycled
 * with left and right. FIRE either resumes from the paused state set by hideNotify or acts on the
 * shown item: continue, start or load a game, toggle sound or vibration, open a scrolling
 * MessageBox, or exit. start launches the loop and stop ends it. saveGame and loadGame keep the
 * game state in one record-store record, written and read in the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuCanvas extends Canvas implements Runnable {

    /**
     * MIDlet used to switch to the game screen and to exit; set once in the constructor.
     */
    final DeltaCorpsMIDlet midlet;
    /**
     * Open instructions or producer box, or null. It is painted over the menu, scrolled by UP and
     * DOWN, and cleared whenever the shown item changes.
     */
    static MessageBox popup;
    static Image cornerImage;
    static Image backgroundImage;
    /**
     * Index into menuItems of the item shown, from 0 to 7; item 0 (continue) is reachable only
     * while hasSave is true.
     */
    static int menuIndex;
    /**
     * Unused; kept at -1 as "no action".
     */
    static int pendingAction = -1;
    static int keepAlive = 0;
    /**
     * Index into stateLabels appended to the shown item; recomputed on every loop pass by
     * updateLabelSuffix.
     */
    static int labelSuffix;
    /**
     * Set by hideNotify. While true, the paused label is shown and the next FIRE only resumes
     * music instead of acting on an item.
     */
    private static boolean paused = false;
    /**
     * Latest raw key code from keyPressed. Together with keyPending it hands the key to the menu
     * thread, so a key pressed before the thread consumes the previous one replaces it.
     */
    static int keyCode;
    static boolean keyPending;
    /**
     * Whether a saved game exists to continue; decides whether item 0 is part of the cycle.
     */
    static boolean hasSave = false;
    /**
     * Menu copies of the sound and vibration settings; they are pushed to GameUtil when toggled,
     * when loaded and in stop.
     */
    static boolean soundOn = true;
    static boolean vibrationOn = true;
    /**
     * Height passed to both text boxes; MessageBox rounds it down to a multiple of 8.
     */
    static final int popupHeight = GameUtil.screenHeight - 45;
    /**
     * Loop condition for run; start sets it and stop clears it, so the thread ends after its
     * current pass.
     */
    static boolean running;
    static Thread gameThread;
    /**
     * Raw codes handled directly in processKeyInput before any getGameAction mapping.
     */
    private static final int KEY_SOFT_RIGHT_CODE = 21;
    private static final int KEY_SOFT_LEFT_CODE = 22;
    /**
     * Labels indexed by menuIndex; entries 3 and 4 get a suffix from stateLabels chosen by soundOn
     * or vibrationOn.
     */
    public static final String[] menuItems = {"KONTYNUUJ", "NOWA GRA", "WCZYTAJ", "D\u0179WI\u0118K: ", "WIBRACJA: ", "INSTRUKCJE", "O GRZE", "WYJ\u015aCIE"};
    public static final String[] stateLabels = {"", "W\u0141.", "WY\u0141."};
    /**
     * Instruction text, split into lines once when the class loads and passed to the MessageBox
     * constructor that takes ready lines.
     */
    public static final String[] instructionsText = GameUtil.wrapText("Instukcje:"
            + "^"
            + "^Jeste\u015b pilotem helikoptera UH-60 Blackhawk z elitarnej " +
            "jednostki \"Delta Corps\". Aby uko\u0144czy\u0107 gr\u0119 musisz wykona\u0107 ponad 10 " +
            "misji r\u00f3\u017cnego typu. Pami\u0119taj \u017ce w tej grze, jak w prawdziwym \u017cyciu, nie ma " +
            "miejsca na lito\u015b\u0107. Gdy nie uda ci si\u0119 wykona\u0107 jakiego\u015b zadania " +
            "zawsze mo\u017cesz wyj\u015b\u0107 do g\u0142\u00f3wnego menu i wybra\u0107 opcj\u0119 \"Wczytaj\". " +
            "Ale je\u015bli zrobisz to ju\u017c po tym jak poka\u017ce si\u0119 tekst nowego zadania " +
            "b\u0119dziesz musia\u0142 rozpocz\u0105\u0107 gr\u0119 od pocz\u0105tku je\u015bli pragniesz wykona\u0107 " +
            "poprawnie dan\u0105 misj\u0119. Aby uruchomi\u0107 autopilota wci\u015bnij dwukrotnie " +
            "klawisz 2 lub joystick G\u00d3RA. Uwaga! Je\u015bli opu\u015bcisz teren misji zostaniesz " +
            "zestrzelony."
            + "^"
            + "^Na ekranie gry widoczne s\u0105:"
            + "^"
            + "^- (prawy dolny r\u00f3g) radar wskazuj\u0105cy aktualny kierunek lotu oraz kierunek do celu aktualnej misji (czerwona kropka) oraz do w\u0142asnej bazy (niebieska kropka)"
            + "^"
            + "^- (prawy g\u00f3rny r\u00f3g) czas do ko\u0144ca misji"
            + "^"
            + "^- (lewy dolny r\u00f3g) aktualnie wybrana bro\u0144 i stan amunicji oraz liczba komandos\u00f3w pozosta\u0142y do twojej dyspozycji"
            + "^"
            + "^- (lewy g\u00f3rny r\u00f3g) dwa paski: g\u00f3rny czerwony pokazuje aktualny poziom uszkodze\u0144 helikoptera, dolny zielony to aktualny stan paliwa"
            + "^"
            + "^Sterowanie:"
            + "^"
            + "^Helikopter"
            + "^"
            + "^Klawisz 1 - mapa"
            + "^Klawisze 4 i 6 lub joystick LEWO i PRAWO - obr\u00f3t helikoptera i uniki na boki"
            + "^Klawisze 2 i 8 lub joystick G\u00d3RA i D\u00d3\u0141 - zwi\u0119kszanie pr\u0119dko\u015bci lotu helikoptera do przodu i do ty\u0142u"
            + "^Dwukrotne wci\u015bni\u0119cie klawisza 2 lub joystick G\u00d3RA - autopilot"
            + "^Klawisz 3 - prze\u0142\u0105czanie pomi\u0119dzy dost\u0119pnymi broniami"
            + "^Klawisz 5 lub joystick FIRE - strza\u0142"
            + "^Klawisz 7 - l\u0105dowanie/start helikoptera"
            + "^Klawisz 9 - (dost\u0119pne po wyl\u0105dowaniu) z helikoptera wysiada komandos"
            + "^Klawisz 0 - prze\u0142\u0105czanie pomi\u0119dzy trybem unik\u00f3w i obrot\u00f3w"
            + "^Klawisz * - aktualny cel misji"
            + "^"
            + "^Komandos"
            + "^"
            + "^Klawisze 4 i 6 lub joystick LEWO i PRAWO - obr\u00f3t"
            + "^Klawisz 2 lub joystick G\u00d3RA - poruszanie si\u0119 do przodu"
            + "^Klawisz 5 lub joystick FIRE - strza\u0142");
    /**
     * Passed as a single string, so MessageBox wraps it itself when the box is built.
     */
    public static final String producerText = "Producent:" + "^" + "^Nordlicht" + "^www.nordlicht.example" + "^" + "^Wszelkie prawa zastrze\u017cone";

    /**
     * Takes the whole screen and starts the cursor on continue when a save exists, otherwise on
     * new game.
     */
    public MenuCanvas(DeltaCorpsMIDlet gameMidlet) {
        setFullScreenMode(true);
        midlet = gameMidlet;
        menuIndex = hasSave ? 0 : 1;
    }

    protected void hideNotify() {
        // The intro track is stopped in every case, and once more before it when a track is
        // pending.
        if (GameUtil.pendingTrack != GameUtil.TRACK_NONE) {
            GameUtil.stopIntroMusic();
        }
        GameUtil.stopIntroTrack();
        paused = true;
    }

    protected void paint(Graphics g) {
        try {
            // The screen is cleared only while a background image is set; between stop and start
            // it is null and the old content stays.
            if (backgroundImage != null) {
                g.setColor(0);
                g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
                g.drawImage(backgroundImage, 0, 0, 0);
            }

            g.setFont(GameUtil.boldFont);
            g.setColor(0);

            if (paused) {
                GameUtil.measurer.drawString(g, "GRA WSTRZYMANA", (GameUtil.screenWidth - GameUtil.measurer.stringWidth("GRA WSTRZYMANA")) / 2, GameUtil.screenHeight - 17);
            } else {
                // The label is centred: for a 176 pixel wide screen and a 60 pixel string, x is
                // (176 - 60) / 2 = 58, with the text drawn 17 pixels above the bottom edge.
                GameUtil.measurer.drawString(g, menuItems[menuIndex] + stateLabels[labelSuffix], (GameUtil.screenWidth - GameUtil.measurer.stringWidth(menuItems[menuIndex] + stateLabels[labelSuffix])) / 2, GameUtil.screenHeight - 17);
            }

            // Decorations at both bottom corners, 5 pixels in from each side.
            GameUtil.drawSprite(g, cornerImage, 5, GameUtil.screenHeight - 11, 0, 2);
            GameUtil.drawSprite(g, cornerImage, GameUtil.screenWidth - 5, GameUtil.screenHeight - 11, 1, 2);
            // The box is painted last so it covers the label.
            if (popup != null) {
                popup.paint(g);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Entry 1 or 2 of stateLabels for items 3 and 4, following soundOn or vibrationOn; entry 0 for
     * every other item.
     */
    private static void updateLabelSuffix() {
        if (menuIndex == 3) {
            labelSuffix = soundOn ? 1 : 2;
        } else if (menuIndex == 4) {
            labelSuffix = vibrationOn ? 1 : 2;
        } else {
            labelSuffix = 0;
        }
    }

    /**
     * Only records the key; all handling happens on the menu thread in processKeyInput.
     */
    protected void keyPressed(int keyCode) {
        MenuCanvas.keyCode = keyCode;
        keyPending = true;
    }

    /**
     * Takes images already loaded by GameCanvas, clears the paused state and starts a fresh menu
     * thread; music restarts once the thread is running.
     */
    public void start() {
        cornerImage = GameCanvas.images[35];
        backgroundImage = GameCanvas.backgroundImage;
        paused = false;
        running = true;
        gameThread = new Thread(this);
        gameThread.start();
        GameUtil.restartMusic();
    }

    /**
     * Pushes the menu settings to GameUtil, ends the loop and drops the image references before
     * asking for garbage collection.
     */
    public void stop() {
        GameUtil.soundEnabled = MenuCanvas.soundOn;
        GameUtil.vibrationEnabled = MenuCanvas.vibrationOn;
        running = false;
        gameThread = null;
        cornerImage = null;
        backgroundImage = null;
        GameUtil.stopIntroTrack();
        System.gc();
    }

    /**
     * Works in two steps: first the raw key becomes a game action, then the action is applied. The
     * soft keys map straight to FIRE or to the exit item, code 0 gives no action, and every other
     * key goes through getGameAction.
     */
    private void processKeyInput() {
        int action = -1;
        switch (keyCode) {
            case KEY_SOFT_RIGHT_CODE:
                // closes an open text box, otherwise jumps to the exit item
                if (menuIndex == 5 || menuIndex == 6) {
                    if (popup != null) {
                        action = Canvas.FIRE;
                        break;
                    }
                }
                menuIndex = 7;
                break;
            case KEY_SOFT_LEFT_CODE:
                action = Canvas.FIRE;
                break;
            case 0:
                break;
            default:
                action = getGameAction(keyCode);
        }

        switch (action) {
            case Canvas.UP:
                if (popup != null) {
                    popup.scrollUp();
                }
                break;
            case Canvas.DOWN:
                if (popup != null) {
                    popup.scrollDown();
                }
                break;
            // Wraps backwards. Without a save, item 0 is skipped, so from item 1 the cursor goes
            // to 7.
            case Canvas.LEFT:
                popup = null;
                menuIndex--;
                if ((!hasSave && menuIndex == 0) || menuIndex < 0) {
                    menuIndex = menuItems.length - 1;
                }
                break;
            // Wraps forwards from 7 to 0 when a save exists, or to 1 without one.
            case Canvas.RIGHT:
                popup = null;
                menuIndex++;
                if (menuIndex == menuItems.length) {
                    menuIndex = hasSave ? 0 : 1;
                }
                break;
            case Canvas.FIRE:
                // After a hide, the first FIRE only resumes; a second FIRE is needed to act on the
                // item.
                if (paused) {
                    GameUtil.restartMusic();
                    paused = false;
                } else {
                    switch (menuIndex) {
                        // Returns to the running game; the timer is paused again if a game message
                        // is still showing.
                        case 0:
                            midlet.showGame();
                            GameScreen.setTimerPaused(false);
                            if (GameScreen.activeMessage != null) {
                                GameScreen.setTimerPaused(true);
                            }
                            break;
                        // New game from level 1 with fresh effect objects; setupLevel and
                        // updateTimeText run before the game screen is shown.
                        case 1:
                            MissionManager.level = 1;
                            Player2.hitEffect = new ParticleEffect();
                            Player2.smokeEffect = new TrailFx();
                            GameScreen.pausedByHide = false;
                            MissionManager.setupLevel();
                            GameScreen.updateTimeText();
                            midlet.showGame();
                            break;
                        case 2:
                            // loadGame overwrites the sound and vibration settings with the saved
                            // ones, so the current choices are kept aside and put back afterwards.
                            boolean savedSound = MenuCanvas.soundOn;
                            boolean savedVibration = MenuCanvas.vibrationOn;

                            loadGame();

                            MenuCanvas.soundOn = savedSound;
                            MenuCanvas.vibrationOn = savedVibration;
                            GameUtil.soundEnabled = MenuCanvas.soundOn;
                            GameUtil.vibrationEnabled = MenuCanvas.vibrationOn;

                            // From here the setup is the same as for a new game, but at the loaded
                            // level.
                            Player2.hitEffect = new ParticleEffect();
                            Player2.smokeEffect = new TrailFx();
                            GameScreen.pausedByHide = false;
                            MissionManager.setupLevel();
                            GameScreen.updateTimeText();
                            midlet.showGame();
                            break;
                        case 3:
                            MenuCanvas.soundOn = !MenuCanvas.soundOn;
                            GameUtil.soundEnabled = MenuCanvas.soundOn;

                            // The track is stopped and restarted so the new setting takes effect
                            // at once.
                            GameUtil.stopIntroTrack();
                            GameUtil.restartMusic();
                            break;
                        case 4:
                            MenuCanvas.vibrationOn = !MenuCanvas.vibrationOn;
                            GameUtil.vibrationEnabled = MenuCanvas.vibrationOn;
                            break;
                        case 5:
                            // FIRE toggles the box, and closing it sets popup to null. reset and
                            // boxY may be set in either order, since reset only moves the first
                            // shown line back to 0.
                            if (popup == null) {
                                popup = new MessageBox(instructionsText, popupHeight);
                                popup.boxY = 12;
                                popup.reset();
                            } else {
                                popup = null;
                            }
                            break;
                        case 6:
                            if (popup == null) {
                                popup = new MessageBox(producerText, popupHeight);
                                popup.reset();
                                popup.boxY = 12;
                            } else {
                                popup = null;
                            }
                            break;
                        case 7:
                            midlet.destroyApp(true);
                            break;
                    }
                }
                break;
        }
        // Marks the stored key as handled so the next pass does not repeat it.
        keyPending = false;
    }

    /**
     * Sets whether a saved game exists and moves the cursor to continue or new game to match.
     */
    public static void setHasSave(boolean hasSave) {
        MenuCanvas.hasSave = hasSave;
        menuIndex = hasSave ? 0 : 1;
    }

    /**
     * Polls without sleeping. serviceRepaints waits for paint to finish, so each pass draws the
     * state it just updated before any requested track is played.
     */
    public void run() {
        while (running) {
            long startTime = System.currentTimeMillis();

            if (keyPending) {
                processKeyInput();
            }

            updateLabelSuffix();
            repaint();
            serviceRepaints();
            GameUtil.playRequestedTrack();

            long elapsed = startTime - System.currentTimeMillis();
        }
    }

    /**
     * Record layout: two booleans (sound, vibration), nine ints (level, commandos aboard, health, fuel,
     * three ammo counts, x, y, angle), then eight boolean flags. loadGame reads the same order, so
     * both must change together.
     */
    public static void saveGame() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);

        try {
            dataStream.writeBoolean(MenuCanvas.soundOn);
            dataStream.writeBoolean(MenuCanvas.vibrationOn);
            dataStream.writeInt(MissionManager.level);
            dataStream.writeInt(GameCanvas.commandosAboard);
            dataStream.writeInt(GameCanvas.player.health);
            dataStream.writeInt(Player2.fuel);
            dataStream.writeInt(Player2.ammo[0]);
            dataStream.writeInt(Player2.ammo[1]);
            dataStream.writeInt(Player2.ammo[2]);
            dataStream.writeInt(GameCanvas.player.x);
            dataStream.writeInt(GameCanvas.player.y);
            dataStream.writeInt(GameCanvas.player.angle);
            dataStream.writeBoolean(GameCanvas.flags[0]);
            dataStream.writeBoolean(GameCanvas.flags[1]);
            dataStream.writeBoolean(GameCanvas.flags[2]);
            dataStream.writeBoolean(GameCanvas.flags[3]);
            dataStream.writeBoolean(GameCanvas.flags[4]);
            dataStream.writeBoolean(GameCanvas.flags[5]);
            dataStream.writeBoolean(GameCanvas.flags[6]);
            dataStream.writeBoolean(GameCanvas.flags[7]);
        } catch (IOException e) {
        }

        try {
            // Opened with create set, so the first save creates the store.
            RecordStore recordStore = RecordStore.openRecordStore("DeltaForce", true);
            // The record whose ID is one below the next ID, which is the latest one added, is
            // deleted before the new record is added, keeping a single save.
            if (recordStore.getNumRecords() != 0) {
                recordStore.deleteRecord(recordStore.getNextRecordID() - 1);
            }
            byte[] data = byteStream.toByteArray();
            recordStore.addRecord(data, 0, data.length);
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the latest record and sets the fields in the order saveGame writes them. With an empty
     * store, data stays null and building the stream throws, so the catch leaves every field as it
     * was. A failure part way through keeps the fields read so far.
     */
    public static void loadGame() {
        byte[] data = null;

        try {
            RecordStore recordStore = RecordStore.openRecordStore("DeltaForce", true);
            if (recordStore.getNumRecords() != 0) {
                data = recordStore.getRecord(recordStore.getNextRecordID() - 1);
            }
            recordStore.closeRecordStore();

            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream dataStream = new DataInputStream(byteStream);

            MenuCanvas.soundOn = dataStream.readBoolean();
            MenuCanvas.vibrationOn = dataStream.readBoolean();
            GameUtil.soundEnabled = MenuCanvas.soundOn;
            GameUtil.vibrationEnabled = MenuCanvas.vibrationOn;
            MissionManager.level = dataStream.readInt();
            GameCanvas.commandosAboard = dataStream.readInt();
            GameCanvas.player.health = dataStream.readInt();
            Player2.fuel = dataStream.readInt();
            Player2.ammo[0] = dataStream.readInt();
            Player2.ammo[1] = dataStream.readInt();
            Player2.ammo[2] = dataStream.readInt();
            GameCanvas.player.x = dataStream.readInt();
            GameCanvas.player.y = dataStream.readInt();
            GameCanvas.player.angle = dataStream.readInt();
            // resetPlayer is applied as soon as the position and angle are read, before the flags.
            GameCanvas.resetPlayer(GameCanvas.player.x, GameCanvas.player.y, GameCanvas.player.angle, true);
            GameCanvas.flags[0] = dataStream.readBoolean();
            GameCanvas.flags[1] = dataStream.readBoolean();
            GameCanvas.flags[2] = dataStream.readBoolean();
            GameCanvas.flags[3] = dataStream.readBoolean();
            GameCanvas.flags[4] = dataStream.readBoolean();
            GameCanvas.flags[5] = dataStream.readBoolean();
            GameCanvas.flags[6] = dataStream.readBoolean();
            GameCanvas.flags[7] = dataStream.readBoolean();
        } catch (Exception e) {
        }
    }
}
