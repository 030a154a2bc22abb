/**
 * Runs a ten-level helicopter campaign entirely through static state shared with GameCanvas,
 * GameScreen and Player2. setupLevel loads the current level's text, resets the shared game state,
 * then sets the time limit and target and shows the briefing. updateMission is called repeatedly:
 * it checks for failure, handles the base refills and missile traps, then runs the current level's
 * script, using stage as a step counter. Scripts finish by calling advanceLevel on each call, and
 * it moves on only once no message is showing. GameCanvas.flags carry outcomes from one level to
 * later ones, such as the level-1 drop (flags[0]) and the base kept intact on level 2 (flags[1]).
 */
public final class MissionManager {

    /**
     * Current campaign level, 1 to 10, and both switches in setupLevel handle only those values.
     * advanceLevel adds one, and updateMission adds one more to skip level 3 or level 6 when an
     * earlier outcome flag is false.
     */
    public static int level;
    /**
     * Used only by level 6. It is held at 0 while the escort is being started, then counts calls
     * after the commando appears, up to 100, and the failure check waits until it passes 50.
     */
    public static int timer;
    /**
     * Waypoint of the level-10 tank in sprites[11]. The tank steps 3 units per axis toward it on
     * each call, and a new random waypoint is drawn when the tank comes within 20 units.
     */
    public static int targetX;
    public static int targetY;
    /**
     * Marks that the time-up message has already been shown. The first expired call only shows it,
     * and later calls go on to the ending or the next level. setupLevel clears it.
     */
    public static boolean timeExpired;
    /**
     * Wall-clock milliseconds at the last setupLevel; getRemainingSeconds counts down from here.
     */
    public static long startTime;
    /**
     * Seconds allowed for the current level, set by the second switch in setupLevel, for example
     * 90 for level 1 and 780 for level 10.
     */
    private static int timeLimit;
    public static String briefing;
    /**
     * Per-level extra messages. setupLevel overwrites only the slots a level uses, so the other
     * slots keep text from earlier levels. Only level 10 fills all five slots.
     */
    private static String[] messages;
    private static final String shotDownMessage = "Misja nie wykonana!^^Zostałeś zestrzelony!";
    private static final String timeUpMessage = "Misja nie wykonana!^^Koniec czasu!";
    private static final String outOfFuelMessage = "Misja nie wykonana!^^Skończyło się paliwo!";
    private static final String gameOverMessage = "Koniec Gry.^^Misja nie wykonana!^Ameryka zawiodła się na tobie!";
    public static final String pausedMessage = "Gra wstrzymana";
    private static String successMessage;
    /**
     * Set only on levels 4, 6 and 8, and shown only by those levels' scripts, after their success
     * message.
     */
    private static String medalMessage;
    private static Unit player;
    private static int unusedCounter;
    private static int unusedFlag;
    /**
     * Step counter of the current level's script, reset to 0 by setupLevel. Each level gives the
     * values its own meaning. A value that calls advanceLevel stays put until the message is
     * dismissed.
     */
    private static int stage;

    static {
        // The campaign starts at level 1. messages needs five slots because level 10 uses indexes
        // 0 to 4.
        MissionManager.level = 1;
        MissionManager.targetX = 0;
        MissionManager.targetY = 0;
        MissionManager.timeExpired = false;
        MissionManager.messages = new String[5];
    }

    /**
     * The first switch must run before the second, which passes briefing to showMessage. A level
     * outside 1 to 10 matches neither switch and keeps the previous level's text, time limit and
     * target.
     */
    public static void setupLevel() {
        switch (level) {
            case 1:
                briefing = "Misja:^^Musisz wysadzić komandosów w pobliżu pałacu Szacha, w którym przetrzymywany jest Sekretarz.";
                messages[0] = "Zbliżasz się do pałacu Szacha. Wysadź komandosów.^^UWAGA! Jeśli podlecisz za blisko zostaniesz zestrzelony.";
                successMessage = "Brawo!^Misja wykonana.";
                break;
            case 2:
                briefing = "Misja:^^Leć na południe i przejmij Iracką bazę. Wyeliminuj wszystkich przeciwników.^^NIE STRZELAJ DO POJEMNIKÓW Z PALIWEM!!";
                messages[0] = "Dobrze!^Nasi komandosi opanowali pałac Szacha. Sekretarz został odbity.";
                messages[1] = "Misja nie wykonana!^Zniszczyłeś pojemniki z paliwem!";
                successMessage = "Misja zakończona.^Od teraz możesz tutaj uzupełnić paliwo i zreperować uszkodzenia helikoptera.";
                break;
            case 3:
                briefing = "Misja:^^Zniszcz most za pomocą dwóch bomb aby powstrzymać posiłki zbliżające się do pałacu Szacha.";
                messages[0] = "Uwaga!^Wysoki priorytet:^Wozy bojowe wroga zbliżają się z północnego-wschodu do naszej nowej bazy!^^Misja:^^Musisz powstrzymać je za wszelką cenę!";
                successMessage = "Wspaniale!^Nasza baza jest już bezpieczna. Możesz kontynuować poprzednią misję.";
                messages[1] = "Nasza baza została zajęta.";
                break;
            case 4:
                briefing = "Misja:^^Zniszcz most za pomocą dwóch bomb aby powstrzymać posiłki zbliżające się do pałacu Szacha.";
                successMessage = "Doskonale!^Most został zniszczony.";
                medalMessage = "Zostałeś uhonorowany odznaczeniem Srebrnej Gwiazdy.";
                break;
            case 5:
                briefing = "Misja:^^Zniszcz wszelkie siły wroga stacjonujące na wzgórzach AlFade - punkcie zwiadowczym przeciwnika.";
                successMessage = "Dobra robota!^^Punkt zwiadowczy przeciwnika został zniszczony.";
                break;
            case 6:
                briefing = "Misja:^^Jeden z naszych komandosów został schwytany i jest transportowany do północnej kwatery wroga. Musisz go odbić za wszelką cenę!";
                successMessage = "Wspaniale!^Uratowałeś komandosa.";
                messages[1] = "Misja nie wykonana!^Komandos został zabity!";
                messages[2] = "Odkryto nową bazę.^Od teraz możesz tutaj uzupełnić stan paliwa i amunicji.";
                medalMessage = "Zostałeś odznaczony Medalem Szczególnych Zasług dla Obrony Ojczyzny.";
                break;
            case 7:
                briefing = "Misja:^^Duża liczba jednostek wroga zbliża się w kierunku pałacu Szacha od północy. To na pewno dodatkowe posiłki. Powstrzymaj je za wszelką cenę!";
                successMessage = "Dobrze!^Posiłki wroga zostały wyeliminowane.";
                break;
            case 8:
                briefing = "Misja:^^Zniszcz główną bazę wroga położoną na północy. Komandosi mogą niszczyć stacjonarne wyrzutnie rakiet.";
                successMessage = "Doskonale!^^Główna baza wroga została zniszczona.";
                medalMessage = "Zostałeś odznaczony Krzyżem Wybitnych Zasług.";
                break;
            case 9:
                briefing = "Misja:^^Zniszcz naszą bazę wypadową aby nie wpadła w ręce wroga.";
                messages[0] = "Jesteś namierzany!!";
                messages[1] = "Rakieta odpalona!";
                successMessage = "Nasz główna baza została zniszczona.";
                break;
            case 10:
                briefing = "Misja:^^Jesteś już gotowy do ostatecznego starcia. Odbij Sekretarz Obrony.";
                messages[0] = "Zniszcz czołg Szacha.";
                messages[1] = "Zabierz komandosów wraz z Sekretarzem na pokład.";
                messages[2] = "Misja nie wykonana!^^Sekretarz Obrony został zabity przez snajpera!";
                messages[3] = "Leć na wschód do granicy z Kuwejtem aby zakończyć misję.";
                messages[4] = "Jesteś namierzany przez wroga wyrzutnię rakiet!^Zniszcz ja natychmiast!!";
                successMessage = "Gratulacje! Ameryka nie zawiodła się na Tobie! Spisałeś się wspaniale! Sekretarz obrony William Cohen został uratowany. Zostałeś uhonorowany Odznaczeniem dla Jednostki Specjalnych Zasług, Medalem Wybitnych Zasług dla Obrony Ojczyzny, Medalem Nadzwyczajnych Zasług dla Obrony Ojczyzny, Medal Zasług dla Obrony Narodowej oraz Medalem Irackiej Kampanii. Kolejna udana misja zakończona przez jednostkę specjalną Delta Corps. Teraz, jeśli masz szczęście, nadszedł czas na zasłużone wakacje jednak gdy na świecie znów dzieje się źle to nadszedł czas na... kolejną misję.";
                break;
        }
        // getRemainingSeconds measures from this moment, so the countdown starts before the resets
        // below.
        startTime = System.currentTimeMillis();
        GameCanvas.resetLevel();
        GameScreen.activeMessage = null;
        stage = 0;
        // Re-creates the player at its current position, angle and airborne state, so a new level
        // continues where the last one ended. Level 1 then overrides this with its fixed start.
        GameCanvas.resetPlayer(GameCanvas.player.x, GameCanvas.player.y, GameCanvas.player.angle, Player2.airborne);
        // The camera zone checks and the missile launches use focusUnit, so it is pointed back at
        // the player on every level.
        GameScreen.focusUnit = GameCanvas.player;
        GameScreen.clearGameOver();
        MissionManager.timeExpired = false;
        GameUtil.paused = false;
        switch (level) {
            case 1:
                timeLimit = 90;
                // Level 1 starts a fresh campaign: airborne at (-1600, 0), fuel 50, full health,
                // and all eight outcome flags cleared, so nothing carries over from an earlier
                // run.
                GameCanvas.resetPlayer(-1600, 0, 270, true);
                Player2.fuel = 50;
                GameCanvas.player.health = 100;
                Player2.setAmmo(1000, 3, 0);
                GameCanvas.flags[0] = false;
                GameCanvas.flags[1] = false;
                GameCanvas.flags[2] = false;
                GameCanvas.flags[3] = false;
                GameCanvas.flags[4] = false;
                GameCanvas.flags[5] = false;
                GameCanvas.flags[6] = false;
                GameCanvas.flags[7] = false;
                GameCanvas.commandosAboard = 2;
                GameScreen.setTarget(-600, 30);
                GameScreen.showMessage(briefing);
                break;
            case 2:
                timeLimit = 210;
                GameScreen.setTarget(137, 1147);
                GameScreen.showMessage(briefing);
                break;
            case 3:
                timeLimit = 600;
                GameScreen.setTarget(-1000, 1110);
                GameScreen.showMessage(briefing);
                break;
            case 4:
                // The bridge needs two hits. The level-4 script ends once this count reaches 0.
                GameCanvas.bridgeHitsLeft = 2;
                timeLimit = 360;
                GameScreen.setTarget(-1000, 1110);
                GameScreen.showMessage(briefing);
                break;
            case 5:
                timeLimit = 420;
                GameScreen.setTarget(1385, 165);
                GameScreen.showMessage(briefing);
                break;
            // Level 6 sets no target here; its script sets one only from stage 49 on.
            case 6:
                timeLimit = 180;
                GameScreen.showMessage(briefing);
                break;
            case 7:
                timeLimit = 480;
                GameScreen.setTarget(-755, -1297);
                GameScreen.showMessage(briefing);
                break;
            case 8:
                timeLimit = 720;
                GameScreen.setTarget(1535, -1545);
                GameScreen.showMessage(briefing);
                break;
            case 9:
                timeLimit = 180;
                GameScreen.setTarget(137, 1147);
                GameScreen.showMessage(briefing);
                break;
            case 10:
                timeLimit = 780;
                GameScreen.setTarget(-430, -90);
                GameScreen.showMessage(briefing);
                break;
        }
        // Every level except the first is saved as it starts.
        if (level != 1) {
            MenuCanvas.saveGame();
        }
        GameScreen.setTimerPaused(true);
    }

    /**
     * The first five checks are exclusive and run in priority order: timeout, shot down, out of
     * fuel, then base services or the base missile trap. For example, a player with no health gets
     * no refuel. The second-base checks always run after them, and the level script runs last,
     * only while gameOver is false.
     */
    public static final void updateMission() {
        // Once time has run out, the remaining seconds only fall further below zero, so this
        // branch is taken on every later call in the level.
        if (getRemainingSeconds() <= 0) {
            if (MissionManager.timeExpired) {
                // After a timeout, level 2 without flags[1] set skips level 3, and level 5 without
                // flags[0] skips level 6, matching the skips the normal level-2 and level-5
                // endings make, once the message is dismissed.
                if (level == 2 && !GameCanvas.flags[1] && GameScreen.activeMessage == null) {
                    ++level;
                }
                if (level == 5 && !GameCanvas.flags[0] && GameScreen.activeMessage == null) {
                    ++level;
                }
                // Timing out ends the campaign only on levels 7 and 10. Any other level moves on;
                // for example, a timeout on level 3 leads to level 4 once the message is
                // dismissed.
                if (level == 7 || level == 10) {
                    GameScreen.endGame();
                    GameCanvas.player.setActive(false);
                    GameScreen.showMessage(gameOverMessage);
                    return;
                }
                advanceLevel();
            } else {
                MissionManager.timeExpired = true;
                GameCanvas.player.setActive(false);
                GameScreen.showMessage(timeUpMessage);
            }
        } else if (GameCanvas.player.health <= 0) {
            GameCanvas.player.setActive(false);
            GameScreen.showMessage(shotDownMessage);
            GameScreen.endGame();
        } else if (Player2.fuel <= 0) {
            GameCanvas.player.health = 0;
            GameCanvas.player.setActive(false);
            GameScreen.showMessage(outOfFuelMessage);
            GameScreen.endGame();
        } else if (!Player2.isAirborne() && GameCanvas.flags[1] && level > 2 && level < 10) {
            if (isPlayerInZone(120, 1130, 160, 1170)) {
                // Ammo is refilled on every call, and the third argument is 1 only on levels 3 and
                // 4. Fuel rises by 1 per call up to 100, so a tank at 50 needs 50 calls.
                Player2.setAmmo(1000, 3, (level == 3 || level == 4) ? 1 : 0);
                if (Player2.fuel < 100) {
                    ++Player2.fuel;
                }
            } else if (isPlayerInZone(260, 1205, 300, 1245) && GameCanvas.player.health < 100) {
                GameCanvas.player.health += 2;
            }
        } else if (((level > 4 && level < 10 && !GameCanvas.flags[2]) || level == 1) && isCameraInZone(40, 1048, 381, 1325)) {
            GameCanvas.player.setActive(true);
            GameCanvas.launchMissile(GameScreen.focusUnit.getX() + 100, GameScreen.focusUnit.getY() + 100, GameScreen.focusUnit);
        }
        // This refill runs independently of the chain above, for the second base once flags[5] is
        // set. It mirrors the first base: full ammo plus 1 fuel per tick up to 100.
        if (!Player2.isAirborne() && GameCanvas.flags[5] && isPlayerInZone(-675, -590, -600, -520)) {
            Player2.setAmmo(1000, 3, (level == 3 || level == 4) ? 1 : 0);
            if (Player2.fuel < 100) {
                ++Player2.fuel;
            }
        }
        // The second-base zone is a trap while Player2 is landed there: always on levels 1 to 5,
        // and on levels 7 to 10 until flags[5] is set. Level 6 is left out because that is where
        // flags[5] is earned.
        if ((level < 6 || (level > 6 && !GameCanvas.flags[5])) && isPlayerInZone(-675, -590, -600, -520) && !Player2.isAirborne()) {
            GameCanvas.player.setActive(true);
            GameCanvas.launchMissile(GameScreen.focusUnit.getX() + 100, GameScreen.focusUnit.getY() + 100, GameScreen.focusUnit);
        }
        // Per-level scripts advance only while gameOver is false. Each level uses stage as its
        // own step counter, which setupLevel resets to 0.
        if (!GameScreen.gameOver) {
            switch (level) {
                case 1:
                    // This trap near the palace runs on every level-1 call, whatever the stage.
                    if (isCameraInZone(-500, -150, -400, 100)) {
                        GameCanvas.player.setActive(true);
                        GameCanvas.launchMissile(GameScreen.focusUnit.getX() + 100, GameScreen.focusUnit.getY() + 100, GameScreen.focusUnit);
                    }
                    // Stage 0 waits for the approach zone, then shows the warning once and clears
                    // its slot.
                    if (stage == 0) {
                        if (isPlayerInZone(-750, -400, -150, 250)) {
                            GameScreen.showMessage(MissionManager.messages[0]);
                            MissionManager.messages[0] = null;
                            stage = 1;
                        }
                    } else if (stage == 1) {
                        // Drop window: inside the outer box but outside the inner no-go box around
                        // the target, with Player2 landed.
                        if (isPlayerInZone(-650, -300, -200, 200) && !isPlayerInZone(-550, -200, -350, 40) && !Player2.isAirborne()) {
                            // Six commandos are placed at small fixed offsets from the player,
                            // each with angle 90, and added to the scene. flags[0] records the
                            // drop, which levels 2, 5 and 10 depend on.
                            GameCanvas.slots[0].x = GameCanvas.player.getX() + 12;
                            GameCanvas.slots[0].y = GameCanvas.player.getY() + 5;
                            GameCanvas.slots[0].angle = 90;
                            GameCanvas.addEntity(GameCanvas.slots[0]);
                            GameCanvas.slots[1].x = GameCanvas.player.getX() + 24;
                            GameCanvas.slots[1].y = GameCanvas.player.getY() + 10;
                            GameCanvas.slots[1].angle = 90;
                            GameCanvas.addEntity(GameCanvas.slots[1]);
                            GameCanvas.slots[2].x = GameCanvas.player.getX() + 27;
                            GameCanvas.slots[2].y = GameCanvas.player.getY() + 4;
                            GameCanvas.slots[2].angle = 90;
                            GameCanvas.addEntity(GameCanvas.slots[2]);
                            GameCanvas.slots[3].x = GameCanvas.player.getX() + 17;
                            GameCanvas.slots[3].y = GameCanvas.player.getY() + 7;
                            GameCanvas.slots[3].angle = 90;
                            GameCanvas.addEntity(GameCanvas.slots[3]);
                            GameCanvas.slots[4].x = GameCanvas.player.getX() + 20;
                            GameCanvas.slots[4].y = GameCanvas.player.getY() + 4;
                            GameCanvas.slots[4].angle = 90;
                            GameCanvas.addEntity(GameCanvas.slots[4]);
                            GameCanvas.slots[5].x = GameCanvas.player.getX() + 13;
                            GameCanvas.slots[5].y = GameCanvas.player.getY() + 6;
                            GameCanvas.slots[5].angle = 90;
                            GameCanvas.addEntity(GameCanvas.slots[5]);
                            MissionManager.unusedFlag = 0;
                            stage = 2;
                            GameCanvas.flags[0] = true;
                        }
                    } else if (stage < 11) {
                        // commandos descend from the helicopter
                        ++stage;
                        // Stages 2 to 10 each move all six down by 6. That takes nine calls, a
                        // total of 54 units, and leaves stage at 11.
                        GameCanvas.slots[0].y += 6;
                        Cannon.turning = true;
                        GameCanvas.slots[1].y += 6;
                        Cannon.turning = true;
                        GameCanvas.slots[2].y += 6;
                        Cannon.turning = true;
                        GameCanvas.slots[3].y += 6;
                        Cannon.turning = true;
                        GameCanvas.slots[4].y += 6;
                        Cannon.turning = true;
                        GameCanvas.slots[5].y += 6;
                        Cannon.turning = true;
                    } else if (stage == 11) {
                        // The stage-12 check below calls advanceLevel in this same call, and it
                        // then waits until the message is dismissed.
                        GameScreen.showMessage(MissionManager.successMessage);
                        stage = 12;
                    }
                    if (stage == 12) {
                        advanceLevel();
                        break;
                    }
                    break;
                case 2: {
                    // Stage 2 is reached only from the result below. If the fuel containers were
                    // destroyed (flags[1] false), the extra increment skips level 3, once the
                    // result message is dismissed.
                    if (stage == 2) {
                        if (!GameCanvas.flags[1] && GameScreen.activeMessage == null) {
                            ++level;
                        }
                        advanceLevel();
                        return;
                    }
                    // The result is decided only once sprites 0 to 5 are all dead. Then the
                    // sprites from index 6 on decide it: if any of them is dead, messages[1] is
                    // shown and flags[1] is cleared.
                    boolean enemiesDead = true;
                    for (int index = 0; index < 6; ++index) {
                        enemiesDead &= GameCanvas.sprites[index].isDead();
                    }
                    if (enemiesDead) {
                        boolean tanksDestroyed = false;
                        for (int index = 6; index < GameCanvas.sprites.length; ++index) {
                            tanksDestroyed |= GameCanvas.sprites[index].isDead();
                        }
                        if (tanksDestroyed) {
                            GameCanvas.flags[1] = false;
                            GameScreen.showMessage(MissionManager.messages[1]);
                        } else {
                            // flags[1] enables the services at (120, 1130) on levels 3 to 9 and
                            // keeps level 3 from being skipped.
                            GameCanvas.flags[1] = true;
                            GameScreen.showMessage(MissionManager.successMessage);
                        }
                        stage = 2;
                        return;
                    }
                    // Once focusUnit passes y 700, messages[0] reports the result of the level-1
                    // drop, shown only if the drop happened. Stage 1 only keeps this from
                    // repeating.
                    if (stage == 0 && GameScreen.focusUnit.y > 700) {
                        if (GameCanvas.flags[0]) {
                            GameScreen.showMessage(MissionManager.messages[0]);
                        }
                        stage = 1;
                    }
                    break;
                }
                case 3:
                    // Both failure and success lead to stage 51, so the campaign moves to level 4
                    // either way.
                    if (stage == 51) {
                        advanceLevel();
                        break;
                    }
                    // Stage 0 waits until the player enters the area around the level target at
                    // (-1000, 1110).
                    if (stage == 0 && isPlayerInZone(-1300, 800, -700, 1400)) {
                        GameScreen.showMessage(MissionManager.messages[0]);
                        stage = 1;
                    }
                    // Stages 1 to 49 start one PathFollower every 16 calls. Stages 1, 17, 33 and
                    // 49 give indexes 2+0, 2+1, 2+2 and 2+3, so sprites 2 to 5 are started. Stage
                    // reaches 50 after 49 calls.
                    if (stage > 0 && stage < 50) {
                        // start one vehicle every 16 ticks
                        if ((stage - 1) % 16 == 0) {
                            ((PathFollower) GameCanvas.sprites[2 + stage / 16]).moving = true;
                        }
                        ++stage;
                    }
                    if (stage == 50) {
                        // At stage 50, any of sprites 2 to 4 that is alive with moving false fails
                        // the level and clears flags[2]; sprite 5 is not checked here. The break
                        // leaves only the while loop.
                        int index = 2;
                        while (index < 5) {
                            if (!GameCanvas.sprites[index].isDead() && !((PathFollower) GameCanvas.sprites[index]).moving) {
                                GameScreen.showMessage(MissionManager.messages[1]);
                                stage = 51;
                                GameCanvas.flags[2] = false;
                                break;
                            }
                            ++index;
                        }
                        // The target follows the first living sprite among 2 to 5. When all four
                        // are dead the level succeeds, and flags[2] switches off the base trap on
                        // levels 5 to 9.
                        if (!GameCanvas.sprites[2].isDead()) {
                            GameScreen.setTarget(GameCanvas.sprites[2].x, GameCanvas.sprites[2].y);
                        } else if (!GameCanvas.sprites[3].isDead()) {
                            GameScreen.setTarget(GameCanvas.sprites[3].x, GameCanvas.sprites[3].y);
                        } else if (!GameCanvas.sprites[4].isDead()) {
                            GameScreen.setTarget(GameCanvas.sprites[4].x, GameCanvas.sprites[4].y);
                        } else if (!GameCanvas.sprites[5].isDead()) {
                            GameScreen.setTarget(GameCanvas.sprites[5].x, GameCanvas.sprites[5].y);
                        } else {
                            stage = 51;
                            GameCanvas.flags[2] = true;
                            GameScreen.showMessage(MissionManager.successMessage);
                        }
                        break;
                    }
                    break;
                case 4:
                    // One step per call: stage 0 becomes 1 with the success message, 1 becomes 2
                    // with the medal, and 2 advances the level.
                    if (stage == 2) {
                        advanceLevel();
                        break;
                    }
                    if (stage == 1) {
                        GameScreen.showMessage(MissionManager.medalMessage);
                        stage = 2;
                    }
                    // Within 20 units of the bridge target at (-1000, 1110) with weaponIndex 2,
                    // Player2 locks onto GameCanvas.plane. Anywhere else the lock is cleared on
                    // every call.
                    if (isPlayerInZone(-1020, 1090, -980, 1130) && Player2.weaponIndex == 2) {
                        Player2.lockedTarget = GameCanvas.plane;
                    } else {
                        Player2.lockedTarget = null;
                    }
                    // GameCanvas.bridgeHitsLeft is set to 2 in setupLevel. When something else counts it
                    // down to 0, the bridge counts as destroyed and flags[3] is set. The order of
                    // steps is success, then medal, then the next level.
                    if (GameCanvas.bridgeHitsLeft <= 0 && stage == 0) {
                        GameCanvas.flags[3] = true;
                        GameScreen.showMessage(MissionManager.successMessage);
                        stage = 1;
                        break;
                    }
                    break;
                case 5: {
                    // When the commandos were not dropped on level 1 (flags[0] false), level 6,
                    // the rescue, is skipped, once the result message is dismissed.
                    if (stage == 1) {
                        if (!GameCanvas.flags[0] && GameScreen.activeMessage == null) {
                            ++level;
                        }
                        advanceLevel();
                        return;
                    }
                    // Every entry of sprites is asked isDead here, so all of them must be non-null
                    // on this level. Success sets flags[4].
                    boolean allDead = true;
                    for (int index = 0; index < GameCanvas.sprites.length; ++index) {
                        allDead &= GameCanvas.sprites[index].isDead();
                    }
                    if (allDead) {
                        GameCanvas.flags[4] = true;
                        GameScreen.showMessage(MissionManager.successMessage);
                        stage = 1;
                    }
                    break;
                }
                case 6:
                    // Stages 0 to 48 start one PathFollower every 16 calls. Stages 0, 16, 32 and
                    // 48 give sprites 1 to 4. timer is held at 0 until stage 49.
                    if (stage >= 0 && stage < 49) {
                        if (stage % 16 == 0) {
                            ((PathFollower) GameCanvas.sprites[1 + stage / 16]).moving = true;
                        }
                        ++stage;
                        MissionManager.timer = 0;
                    }
                    if (stage == 49 || stage == 50) {
                        // The target follows sprites[2] while it lives, then the unit in
                        // sprites[0]. sprites[0] must be null when level 6 starts, or the spawn
                        // below never happens.
                        if (!GameCanvas.sprites[2].isDead()) {
                            GameScreen.setTarget(GameCanvas.sprites[2].x, GameCanvas.sprites[2].y);
                        } else if (GameCanvas.sprites[0] != null) {
                            GameScreen.setTarget(GameCanvas.sprites[0].x, GameCanvas.sprites[0].y);
                        }
                        // Each of escorts 1, 3 and 4 that dies leaves one type-1 Enemy near its
                        // position in slot 7, 8 or 9, offset by randomInt(60) - 30 on each axis.
                        // The null checks make each spawn happen only once.
                        if (GameCanvas.sprites[1].isDead() && GameCanvas.sprites[7] == null) {
                            GameCanvas.sprites[7] = new Enemy(1, GameCanvas.sprites[1].x + GameUtil.randomInt(60) - 30, GameCanvas.sprites[1].y + GameUtil.randomInt(60) - 30);
                            GameCanvas.addEntity(GameCanvas.sprites[7]);
                        }
                        if (GameCanvas.sprites[3].isDead() && GameCanvas.sprites[8] == null) {
                            GameCanvas.sprites[8] = new Enemy(1, GameCanvas.sprites[3].x + GameUtil.randomInt(60) - 30, GameCanvas.sprites[3].y + GameUtil.randomInt(60) - 30);
                            GameCanvas.addEntity(GameCanvas.sprites[8]);
                        }
                        if (GameCanvas.sprites[4].isDead() && GameCanvas.sprites[9] == null) {
                            GameCanvas.sprites[9] = new Enemy(1, GameCanvas.sprites[4].x + GameUtil.randomInt(60) - 30, GameCanvas.sprites[4].y + GameUtil.randomInt(60) - 30);
                            GameCanvas.addEntity(GameCanvas.sprites[9]);
                        }
                        // When sprites[2] dies, a type-4 Enemy appears in sprites[0] and the
                        // script enters stage 50. This is the unit the player must pick up.
                        if (GameCanvas.sprites[2].isDead() && GameCanvas.sprites[0] == null) {
                            GameCanvas.sprites[0] = new Enemy(4, GameCanvas.sprites[2].x + GameUtil.randomInt(60) - 30, GameCanvas.sprites[2].y + GameUtil.randomInt(60) - 30);
                            GameCanvas.addEntity(GameCanvas.sprites[0]);
                            stage = 50;
                        }
                        // The first camera visit to the second-base zone sets flags[5], which
                        // enables the refill there and ends that trap on later levels. The break
                        // skips the rest of this call.
                        if (isCameraInZone(-675, -590, -600, -520) && !GameCanvas.flags[5]) {
                            GameCanvas.flags[5] = true;
                            GameScreen.showMessage(MissionManager.messages[2]);
                            break;
                        }
                    }
                    if (stage == 50) {
                        // Success means picking the commando up: Player2 landed and within 30
                        // units.
                        if (!Player2.isAirborne() && GameUtil.distance(GameCanvas.sprites[0].x, GameCanvas.sprites[0].y, GameCanvas.player.x, GameCanvas.player.y) < 30) {
                            GameScreen.showMessage(MissionManager.successMessage);
                            stage = 51;
                            break;
                        }
                        // The commando steps 3 units per axis on each call toward (-643, -555),
                        // inside the second-base zone, and jitters around that point once it
                        // arrives.
                        if (!GameCanvas.sprites[0].isDead()) {
                            // the freed commando walks towards the base
                            GameCanvas.sprites[0].x += ((GameCanvas.sprites[0].x > -643) ? -3 : 3);
                            GameCanvas.sprites[0].y += ((GameCanvas.sprites[0].y > -555) ? -3 : 3);
                            GameCanvas.sprites[0].setX(GameCanvas.sprites[0].x);
                            GameCanvas.sprites[0].setY(GameCanvas.sprites[0].y);
                        }
                        // After 51 calls in stage 50 (timer above 50), the level fails if any of
                        // escorts 1 to 4 is alive or the commando is dead. The enemies spawned in
                        // slots 7 to 9 are not checked.
                        if (MissionManager.timer < 100) {
                            ++MissionManager.timer;
                        }
                        if (MissionManager.timer > 50) {
                            boolean escortDead = true;
                            for (int index = 1; index < 5; ++index) {
                                escortDead &= GameCanvas.sprites[index].isDead();
                            }
                            if (!escortDead || GameCanvas.sprites[0].isDead()) {
                                GameScreen.showMessage(MissionManager.messages[1]);
                                stage = 52;
                                break;
                            }
                        }
                    }
                    // Stage 52 follows both failure and the medal, so the campaign moves to level
                    // 7 either way once the message is dismissed.
                    if (stage == 52) {
                        advanceLevel();
                        break;
                    }
                    if (stage == 51) {
                        GameScreen.showMessage(MissionManager.medalMessage);
                        stage = 52;
                        break;
                    }
                    break;
                case 7: {
                    // Stage 1 is set on success. A timeout here ends the game instead.
                    if (stage == 1) {
                        advanceLevel();
                        return;
                    }
                    boolean allDead = true;
                    for (int index = 0; index < GameCanvas.sprites.length; ++index) {
                        allDead &= GameCanvas.sprites[index].isDead();
                    }
                    if (allDead) {
                        GameScreen.showMessage(MissionManager.successMessage);
                        stage = 1;
                        break;
                    }
                    break;
                }
                case 8: {
                    if (stage == 2) {
                        advanceLevel();
                        break;
                    }
                    if (stage == 1) {
                        GameScreen.showMessage(MissionManager.medalMessage);
                        stage = 2;
                    }
                    // Unlike levels 5 and 7, null entries are skipped. Success sets flags[6]; the
                    // medal follows, then level 9.
                    boolean allDead = true;
                    for (int index = 0; index < GameCanvas.sprites.length; ++index) {
                        if (GameCanvas.sprites[index] != null) {
                            allDead &= GameCanvas.sprites[index].isDead();
                        }
                    }
                    if (allDead && stage == 0) {
                        GameScreen.showMessage(MissionManager.successMessage);
                        stage = 1;
                        GameCanvas.flags[6] = true;
                        break;
                    }
                    break;
                }
                case 9:
                    // Stage 0 waits until the player's y is above 0, then shows messages[0].
                    if (stage == 0 && GameCanvas.player.y > 0) {
                        GameCanvas.player.setActive(true);
                        GameScreen.showMessage(MissionManager.messages[0]);
                        stage = 1;
                        break;
                    }
                    // Going from stage 1 to 40 takes 39 calls. The call that reaches 40 shows
                    // messages[1] and moves on to 41.
                    if (stage < 40 && stage > 0) {
                        ++stage;
                    }
                    if (stage == 40) {
                        GameCanvas.player.setActive(true);
                        GameScreen.showMessage(MissionManager.messages[1]);
                        stage = 41;
                        break;
                    }
                    // At stage 41, the death of any of sprites 0 to 3 completes the level and sets
                    // flags[7].
                    if (stage == 41) {
                        GameCanvas.player.setActive(false);
                        boolean anyDestroyed = false;
                        for (int index = 0; index < 4; ++index) {
                            anyDestroyed |= GameCanvas.sprites[index].isDead();
                        }
                        if (anyDestroyed) {
                            GameScreen.showMessage(MissionManager.successMessage);
                            GameCanvas.flags[7] = true;
                            stage = 42;
                            break;
                        }
                    }
                    if (stage == 42) {
                        advanceLevel();
                        break;
                    }
                    break;
                case 10:
                    // Stage 0 waits for sprites 0 to 8 to die, then spawns a ShooterUnit with
                    // health 573 in slot 11 at (-490, -50). The waypoint starts at the spawn
                    // point, so on the next call the distance is 0, below 20, and a random
                    // waypoint is drawn at once.
                    if (stage == 0) {
                        boolean allDead = true;
                        for (int index = 0; index < 9; ++index) {
                            allDead &= GameCanvas.sprites[index].isDead();
                        }
                        if (allDead) {
                            GameScreen.showMessage(MissionManager.messages[0]);
                            stage = 1;
                            GameCanvas.sprites[11] = new ShooterUnit(-490, -50, 10);
                            targetX = -490;
                            MissionManager.targetY = -50;
                            ((ShooterUnit) GameCanvas.sprites[11]).health = 573;
                            GameCanvas.addEntity(GameCanvas.sprites[11]);
                            break;
                        }
                    }
                    if (stage == 1) {
                        GameScreen.setTarget(GameCanvas.sprites[11].x, GameCanvas.sprites[11].y);
                        // pick a new random waypoint once the tank reaches the current one
                        if (GameUtil.distance(MissionManager.targetX, MissionManager.targetY, GameCanvas.sprites[11].getX(), GameCanvas.sprites[11].getY()) < 20) {
                            // New waypoints are drawn from randomInt(400) - 1000 for x and
                            // randomInt(400) - 200 for y; for example, a draw of 150 gives x =
                            // -850.
                            MissionManager.targetY = GameUtil.randomInt(400) - 200;
                            MissionManager.targetX = GameUtil.randomInt(400) - 1000;
                        }
                        if (!GameCanvas.sprites[11].isDead()) {
                            GameCanvas.sprites[11].x += ((GameCanvas.sprites[11].x > MissionManager.targetX) ? -3 : 3);
                            GameCanvas.sprites[11].y += ((GameCanvas.sprites[11].y > MissionManager.targetY) ? -3 : 3);
                            GameCanvas.sprites[11].setX(GameCanvas.sprites[11].x);
                            GameCanvas.sprites[11].setY(GameCanvas.sprites[11].y);
                        } else if (GameCanvas.flags[0]) {
                            GameScreen.showMessage(MissionManager.messages[1]);
                            stage = 2;
                            GameCanvas.slots[0].x = -398;
                            GameCanvas.slots[0].y = -45;
                            GameCanvas.addEntity(GameCanvas.slots[0]);
                            GameCanvas.slots[1].x = -386;
                            GameCanvas.slots[1].y = -40;
                            GameCanvas.addEntity(GameCanvas.slots[1]);
                            GameCanvas.slots[2].x = -383;
                            GameCanvas.slots[2].y = -46;
                            GameCanvas.addEntity(GameCanvas.slots[2]);
                            GameCanvas.slots[3].x = -393;
                            GameCanvas.slots[3].y = -43;
                            GameCanvas.addEntity(GameCanvas.slots[3]);
                            GameCanvas.slots[4].x = -390;
                            GameCanvas.slots[4].y = -46;
                            GameCanvas.addEntity(GameCanvas.slots[4]);
                            GameCanvas.slots[5].x = -397;
                            GameCanvas.slots[5].y = -44;
                            GameCanvas.addEntity(GameCanvas.slots[5]);
                            break;
                        }
                    }
                    // Stages 2 to 48 move the commandos down by 3 per call: 47 calls, a total of
                    // 141 units, with the target following slots[0]. At stage 49, a living
                    // sprites[9] ends the game with messages[2]. Otherwise, landing within 30
                    // units of slots[2] picks them up and points the target east.
                    if (stage > 1 && stage < 50) {
                        if (stage < 49) {
                            ++stage;
                            GameCanvas.slots[0].y += 3;
                            GameCanvas.slots[1].y += 3;
                            GameCanvas.slots[2].y += 3;
                            GameCanvas.slots[3].y += 3;
                            GameCanvas.slots[4].y += 3;
                            GameCanvas.slots[5].y += 3;
                            GameScreen.setTarget(GameCanvas.slots[0].x, GameCanvas.slots[0].y);
                        } else if (!GameCanvas.sprites[9].isDead()) {
                            GameScreen.endGame();
                            GameCanvas.player.setActive(false);
                            GameScreen.showMessage(MissionManager.messages[2]);
                            break;
                        } else if (!Player2.isAirborne() && GameUtil.distance(GameCanvas.slots[2].x, GameCanvas.slots[2].y, GameCanvas.player.x, GameCanvas.player.y) < 30) {
                            GameCanvas.removeEntity(GameCanvas.slots[0]);
                            GameCanvas.removeEntity(GameCanvas.slots[1]);
                            GameCanvas.removeEntity(GameCanvas.slots[2]);
                            GameCanvas.removeEntity(GameCanvas.slots[3]);
                            GameCanvas.removeEntity(GameCanvas.slots[4]);
                            GameCanvas.removeEntity(GameCanvas.slots[5]);
                            GameScreen.setTarget(1600, -1600);
                            GameScreen.showMessage(MissionManager.messages[3]);
                            stage = 51;
                            break;
                        }
                    }
                    // Entering this zone (x 364 to 1599, y -1599 to 33) moves the script to stage
                    // 52, and shows a warning if sprites[10] is alive.
                    if (stage == 51 && isPlayerInZone(363, -1600, 1600, 34)) {
                        stage = 52;
                        if (!GameCanvas.sprites[10].isDead()) {
                            GameScreen.showMessage(MissionManager.messages[4]);
                            break;
                        }
                        break;
                    } else if (stage > 51) {
                        ++stage;
                        if (stage == 100 && !GameCanvas.sprites[10].isDead()) {
                            GameCanvas.player.setActive(true);
                            GameCanvas.launchMissile(GameScreen.focusUnit.getX() + 100, GameScreen.focusUnit.getY() + 100, GameScreen.focusUnit);
                        }
                        if (isPlayerInZone(1300, -1600, 1600, -1300)) {
                            GameScreen.endGame();
                            GameScreen.showMessage(MissionManager.successMessage);
                            break;
                        }
                        break;
                    }
                    else {
                        break;
                    }
            }
        }
    }

    /**
     * Elapsed milliseconds are cast to int, then divided by 1000 with truncation. For example, a
     * limit of 90 with 45,500 ms elapsed gives 90 - 45 = 45. The result goes negative once the
     * limit has passed.
     */
    public static int getRemainingSeconds() {
        return MissionManager.timeLimit - (int)(System.currentTimeMillis() - MissionManager.startTime) / 1000;
    }

    /**
     * Moves on only when no message is showing, so callers repeat the call on each update until
     * the player dismisses it. Then setupLevel runs for the new level.
     */
    public static void advanceLevel() {
        if (GameScreen.activeMessage == null) {
            ++level;
            setupLevel();
            GameScreen.setTimerPaused(true);
        }
    }

    // bounds are exclusive
    private static boolean isCameraInZone(final int minX, final int minY, final int maxX, final int maxY) {
        final int x = GameScreen.focusUnit.getX();
        final int y = GameScreen.focusUnit.getY();
        return x > minX && x < maxX && y > minY && y < maxY;
    }

    /**
     * Same exclusive test as isCameraInZone, but on the player's position; the two differ whenever
     * focusUnit is not the player.
     */
    private static boolean isPlayerInZone(final int minX, final int minY, final int maxX, final int maxY) {
        final int x = GameCanvas.player.getX();
        final int y = GameCanvas.player.getY();
        return x > minX && x < maxX && y > minY && y < maxY;
    }
}
