/*
 * Shows a progress bar while initGame loads the numbered images, then copies them into other
 * classes' static fields and builds the fixed world: roads, obstacles and a floor array that
 * nextFloorObject filters by distance from the camera. resetLevel rebuilds a singly linked list of
 * the level's units. addEntity pushes onto the head of that list and removeEntity unlinks from it,
 * while updateWorld, firstObject/nextObject and the two target searches walk it. The missile joins
 * the list on launch and leaves it when its step reports the flight over. initGame must run before
 * resetLevel, because the player, the roads and the images come from it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loading screen, and the holder of the world: the shared images, the fixed map, the units of the
 * current level in a list linked through Unit.linkedUnit, and the one homing missile.
 */
final class GameCanvas extends Canvas {
    /**
     * Loop bound in initGame and the denominator of the progress bar in paint.
     */
    static final int IMAGE_COUNT = 61;
    public static Image[] images = new Image[IMAGE_COUNT];
    /**
     * Also the loop counter of initGame, so paint can read how many images are done while loading
     * runs.
     */
    private static int loaded = 0;
    /**
     * Set by the constructor and used by initGame to repaint, so the canvas must exist before
     * initGame is called.
     */
    private static GameCanvas loadingScreen;

    public static Image backgroundImage;
    public static Image flashImage;
    public static Image sparkImage;
    public static Image blastImage;
    public static Image cornerMarkImage;
    public static Image pointMarkImage;
    public static Image gridDotImage;
    public static Image gridTickImage;

    public static Player2 player;
    /**
     * Built once by initGame and kept across levels; resetLevel leaves them alone.
     */
    public static Cannon[] slots = new Cannon[6];
    /**
     * Null when no commando is set; resetLevel clears it, and dropCommando and removeCommando use
     * whatever is held here.
     */
    public static Cannon commando;
    public static HomingMissile missile;
    /**
     * Records whether the last launch targeted GameScreen.focusUnit; cleared when that flight ends
     * or a level resets.
     */
    public static boolean missileAtFocus;
    /**
     * Level scripts index into this array, so positions matter; null entries are placeholders that
     * resetLevel skips.
     */
    public static Unit[] sprites = new Unit[0];
    /**
     * Head of the linked list of active units; the unit added most recently comes first.
     */
    public static Unit entityHead;
    public static Circle[] obstacles;
    public static DualPolyline[] tracks;
    public static GridTarget boss;
    public static TargetMarker plane;
    public static WrappedImage effectsLayer;
    public static WrappedImage topLayer;
    public static boolean[] flags = new boolean[8];
    /**
     * Added to a floor item's radius in nextFloorObject to decide whether the camera is near
     * enough to hand it out.
     */
    public static int range = 200;
    public static int commandosAboard;
    public static int bridgeHitsLeft;

    private static Radar river;
    private static Trail trail;
    /**
     * Fixed actors first and the obstacles after them, joined once in initGame.
     */
    private static PositionedActor[] floor;
    /**
     * Shared static cursor, so two walks over the floor cannot run interleaved.
     */
    private static int floorIndex;
    /**
     * Shared static cursor for firstObject/nextObject, with the same one-walk-at-a-time rule.
     */
    private static Unit objectCursor;

    GameCanvas(DeltaCorpsMIDlet midlet) {
        // Full-screen mode makes the progress bar's width follow the whole display.
        setFullScreenMode(true);
        loadingScreen = this;
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        // The bar is inset 20 px on both sides; multiplying before dividing keeps integer
        // precision, e.g. a 240-wide screen with 30 images loaded fills 200 * 30 / 61 = 98 px.
        g.drawRect(20, getHeight() / 2, getWidth() - 40, 8);
        g.fillRect(20, getHeight() / 2, (getWidth() - 40) * loaded / IMAGE_COUNT, 8);
    }

    /**
     * Loads /0.png to /60.png, showing the progress, then sets the images the other classes share
     * and builds the fixed world.
     */
    public static void initGame(DeltaCorpsMIDlet midlet) {
        for (loaded = 0; loaded < IMAGE_COUNT; loaded++) {
            try {
                images[loaded] = Image.createImage("/" + loaded + ".png");
            } catch (Exception e) {
                // A failed load is only printed and its slot stays null, so the loop still reaches
                // all images and the bar completes.
                e.printStackTrace();
            }
            // serviceRepaints waits for the requested paint to finish, so each step of the bar
            // appears before the next image loads.
            loadingScreen.repaint();
            loadingScreen.serviceRepaints();
        }
        backgroundImage = images[0];
        flashImage = images[4];
        sparkImage = images[5];
        blastImage = images[6];
        cornerMarkImage = images[7];
        pointMarkImage = images[11];
        gridDotImage = images[13];
        gridTickImage = images[15];
        Sprite.ICON = images[16];
        Enemy.baseImage = images[17];
        Enemy.altImage = images[18];
        Enemy.fieldImage = images[19];
        Enemy.cornerImage = images[21];
        Enemy.wreckImage = images[22];
        Enemy.runImage = images[23];
        Enemy.runAltImage = images[24];
        Enemy.towerImage = images[25];
        Enemy.towerAltImage = images[26];
        ShooterUnit.primaryImage = images[27];
        ShooterUnit.secondaryImage = images[28];
        ShooterUnit.deathImage = images[30];
        TurretUnit.primaryImage = images[33];
        TurretUnit.typeBImage = images[34];
        TurretUnit.deathImage = images[37];
        HomingMissile.image = images[38];
        Radar.beamImage = images[39];
        Trail.dotImage = images[41];
        TrailFx.icon = images[43];
        ParticleEffect.largeSprite = images[44];
        ParticleEffect.smallSprite = images[47];
        TargetMarker.marker = images[48];
        // Set before the first RotatingSprite below is built.
        RotatingSprite.setFrameCount(16);
        Cannon.frame = new RotatingSprite(images[49], 0, 0, 0, 16);

        player = new Player2(-1600, 0, 270);
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Cannon(0, 0, 90);
        }
        missile = new HomingMissile();
        trail = new Trail();
        effectsLayer = new WrappedImage(images[50], 60, -40);
        topLayer = new WrappedImage(images[51], -80, 90);
        river = new Radar(-1050, 2110, 1023, 25, 5609983);
        // Each road is two parallel polylines of x, y pairs, the second shifted by +20 on both
        // axes, e.g. (1500, 300) against (1520, 320).
        tracks = new DualPolyline[] {
            // from the north-east to our base
            new DualPolyline(new short[] {1500, 300, 900, 700, 400, 1000, 190, 1140},
                    new short[] {1520, 320, 920, 720, 420, 1020, 210, 1160}),
            // from the south to the northern quarters
            new DualPolyline(new short[] {400, 200, 0, -300, -300, -700, -700, -1300},
                    new short[] {420, 220, 20, -280, -280, -680, -680, -1280}),
            // from the palace over the bridge
            new DualPolyline(new short[] {-450, 20, -1000, 1000, -1000, 1250},
                    new short[] {-430, 40, -980, 1020, -980, 1270})
        };
        // Twelve circles sharing the same size, colour and flag arguments; they go after the fixed
        // actors in floor.
        obstacles = new Circle[] {
            new Circle(-1200, -600, 8, 2328067, true), new Circle(-900, -300, 8, 2328067, true),
            new Circle(-300, 400, 8, 2328067, true), new Circle(200, -400, 8, 2328067, true),
            new Circle(600, 100, 8, 2328067, true), new Circle(900, -900, 8, 2328067, true),
            new Circle(-200, -1100, 8, 2328067, true), new Circle(1200, 900, 8, 2328067, true),
            new Circle(-600, 600, 8, 2328067, true), new Circle(500, 1400, 8, 2328067, true),
            new Circle(1300, 300, 8, 2328067, true), new Circle(1450, 100, 8, 2328067, true)
        };
        // boss and plane are also kept in fields so other code can compare against them;
        // FlightTest checks plane as Player2's lock-on target.
        boss = new GridTarget(-450, -80);
        plane = new TargetMarker(-1000, 1110);
        // This Radar sits at boss's position, (-450, -80).
        PositionedActor[] fixed = {
            // the bridge, then our base, its refuel and repair pads, and the second base
            new Hull(new short[] {-1010, 1075, -990, 1075, -990, 1140, -1010, 1140}, 0x808080),
            new Hull(new short[] {100, 1110, 320, 1110, 320, 1260, 100, 1260}, 0xC8C8B0),
            new Reticle(140, 1150, 14, 0, true),
            new Reticle(280, 1225, 14, 0, false),
            new Reticle(-637, -555, 14, 0, true),
            new Sprite(200, 1130, 0),
            boss,
            new Radar(-450, -80, 125),
            plane
        };
        // floor's order is the order in which nextFloorObject hands the items out.
        floor = new PositionedActor[fixed.length + obstacles.length];
        System.arraycopy(fixed, 0, floor, 0, fixed.length);
        System.arraycopy(obstacles, 0, floor, fixed.length, obstacles.length);
    }

    /**
     * Builds the units of MissionManager.level and puts them, with the player, in the list.
     */
    public static void resetLevel() {
        // Dropping the head discards the previous level's whole list in one step.
        entityHead = null;
        commando = null;
        // The missile is stopped and not re-added, so each level starts with it out of the list.
        missile.stop();
        missileAtFocus = false;
        // Any level not matched below, such as 10, takes the default palace set-up.
        switch (MissionManager.level) {
            case 1:
                // guards at the palace's corners
                sprites = new Unit[] {tower(-560, -240), tower(-340, 80)};
                break;
            case 2:
                // the enemies of the base, then its fuel containers
                sprites = new Unit[] {tower(100, 1110), tower(300, 1250), new Enemy(0, 180, 1200),
                    runner(100, 1120, 300, 1240), runner(100, 1120, 300, 1240),
                    new TurretUnit(TurretUnit.TYPE_A, 240, 1130, 0),
                    new Ripple(150, 1185), new Ripple(165, 1190), new Ripple(150, 1198)};
                break;
            case 3:
                // guards by the road, then the four vehicles heading for our base
                sprites = new Unit[] {tower(880, 660), tower(420, 960), vehicle(0, false), vehicle(0, false),
                    vehicle(0, false), vehicle(0, false)};
                break;
            case 4:
                sprites = new Unit[] {tower(-1100, 1050), tower(-900, 1180)};
                break;
            case 5:
                // the scouting post on the hills
                sprites = new Unit[] {new Enemy(0, 1385, 165), new Enemy(0, 1420, 200), tower(1350, 120),
                    new Enemy(3, 1440, 130), runner(1300, 100, 1480, 240), runner(1300, 100, 1480, 240),
                    new TurretUnit(TurretUnit.TYPE_A, 1330, 210, 0)};
                break;
            case 6:
                // [0] and [7..9] are filled by the script; [2] carries the captive
                sprites = new Unit[] {null, vehicle(1, false), vehicle(1, true), vehicle(1, false), vehicle(1, false),
                    null, null, null, null, null};
                break;
            case 7:
                // the reinforcements from the north
                sprites = new Unit[] {new ShooterUnit(-755, -1297, 90), new ShooterUnit(-700, -1250, 90),
                    runner(-850, -1400, -650, -1200), runner(-850, -1400, -650, -1200), tower(-800, -1350),
                    new Enemy(0, -720, -1340)};
                break;
            case 8:
                // the main enemy base with its missile launchers
                sprites = new Unit[] {new Enemy(3, 1480, -1500), new Enemy(3, 1580, -1590), tower(1535, -1545),
                    tower(1450, -1600), new Enemy(0, 1500, -1450), new Enemy(5, 1560, -1500),
                    new TurretUnit(TurretUnit.TYPE_A, 1600, -1480, 0), runner(1420, -1620, 1620, -1420),
                    new ShooterUnit(1380, -1500, 0)};
                break;
            case 9:
                // the buildings of our base
                sprites = new Unit[] {new TurretUnit(TurretUnit.TYPE_B, 120, 1120, 0),
                    new TurretUnit(TurretUnit.TYPE_B, 200, 1130, 0), new TurretUnit(TurretUnit.TYPE_B, 250, 1180, 0),
                    new TurretUnit(TurretUnit.TYPE_B, 300, 1130, 0)};
                break;
            default:
                // round the palace, [9] the sniper, [10] the missile launcher, [11] the tank to come
                sprites = new Unit[] {tower(-560, -240), tower(-340, 80), tower(-560, 80), tower(-340, -240),
                    new Enemy(0, -600, -100), new Enemy(0, -300, -60), runner(-620, -260, -280, -200),
                    runner(-620, 100, -280, 160), new TurretUnit(TurretUnit.TYPE_A, -450, 160, 0),
                    new Enemy(0, -330, 120), new Enemy(3, 800, -600), null};
                break;
        }
        // Pushed first, the player ends up last in the list, after every level unit.
        addEntity(player);
        // Units are pushed in array order, so the list visits them in reverse, e.g. on level 1 the
        // second tower comes first.
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] != null) {
                addEntity(sprites[i]);
            }
        }
    }

    /**
     * A tower's wreck only follows it once it is placed.
     */
    private static Enemy tower(int x, int y) {
        Enemy enemy = new Enemy(2, x, y);
        // Setting the constructor's coordinates again is the step that places the wreck.
        enemy.setX(x);
        enemy.setY(y);
        return enemy;
    }

    private static Wanderer runner(int x1, int y1, int x2, int y2) {
        // The wrapped Enemy starts at the first corner, where the Wanderer starts.
        return new Wanderer(x1, y1, x2, y2, new Enemy(1, x1, y1));
    }

    /**
     * A tank on road i; the one that carries the captive is a truck that does not fire.
     */
    private static PathFollower vehicle(int i, boolean truck) {
        // The cast gives both branches of the conditional the common type Unit.
        return new PathFollower(tracks[i], truck ? (Unit) new TurretUnit(TurretUnit.TYPE_B, 0, 0, 0) : new ShooterUnit(0, 0, 0));
    }

    /**
     * Health is kept; the landed helicopter shows its last landing frame.
     */
    public static void resetPlayer(int x, int y, int angle, boolean airborne) {
        player.x = x;
        player.y = y;
        player.angle = angle;
        // Flight state lives in static fields of Player2 while position is per instance, so both
        // are set here.
        Player2.airborne = airborne;
        Player2.transitioning = false;
        Player2.steer = 0;
        // Frame 0 for a helicopter in the air, 2 for a landed one.
        Player2.frame = airborne ? 0 : 2;
        // The camera snaps to the player, with its z set to the heading, so the next frame is
        // centred on the new position.
        GameScreen.setCameraX(x);
        GameScreen.setCameraY(y);
        GameScreen.setCameraZ(angle);
    }

    public static void addEntity(Unit unit) {
        // Constant-time push; pushing a unit that is already in the list would close a loop, so
        // each unit is added once.
        unit.linkedUnit = entityHead;
        entityHead = unit;
    }

    public static void removeEntity(Unit unit) {
        // Only the first match is unlinked; a unit not in the list is ignored, and the removed
        // unit keeps its own linkedUnit.
        if (entityHead == unit) {
            entityHead = unit.linkedUnit;
            return;
        }
        // Looks for the predecessor, whose link is then bridged over the removed unit.
        for (Unit u = entityHead; u != null; u = u.linkedUnit) {
            if (u.linkedUnit == unit) {
                u.linkedUnit = unit.linkedUnit;
                return;
            }
        }
    }

    public static PositionedActor firstObject() {
        objectCursor = entityHead;
        return objectCursor;
    }

    public static PositionedActor nextObject() {
        // Call only after firstObject and stop at null, because advancing from a null cursor
        // throws.
        objectCursor = objectCursor.linkedUnit;
        return objectCursor;
    }

    public static PositionedActor firstFloorObject() {
        // Starts at -1 because nextFloorObject increments before reading.
        floorIndex = -1;
        return nextFloorObject();
    }

    /**
     * Only the fixed things near the camera are handed out.
     */
    public static PositionedActor nextFloorObject() {
        while (++floorIndex < floor.length) {
            PositionedActor item = floor[floorIndex];
            // An item passes when the camera is closer than its radius plus range, e.g. radius 8
            // with range 200 needs a distance under 208.
            if (GameUtil.distance(GameScreen.cameraX, GameScreen.cameraY, item.getX(), item.getY()) < item.radius + range) {
                return item;
            }
        }
        // Once past the end every call returns null until firstFloorObject starts a new walk.
        return null;
    }

    public static void drawBackground(Graphics g) {
        river.paint(g);
    }

    public static void drawTerrain(Graphics g) {
        for (int i = 0; i < tracks.length; i++) {
            tracks[i].paint(g);
        }
        trail.render(g);
    }

    public static void updateWorld() {
        // A unit removed during its own update keeps linkedUnit, so the walk still goes on; units
        // added meanwhile sit at the head and are first updated next tick.
        for (Unit u = entityHead; u != null; u = u.linkedUnit) {
            u.update();
        }
    }

    /**
     * Steps the missile, leaving a trail behind it, and drives the vehicles along their roads.
     */
    public static void updateMovers() {
        // A false step ends the flight, so the missile leaves the list and no longer counts as
        // aimed at the focus.
        if (missile.isAlive() && !missile.step()) {
            removeEntity(missile);
            missileAtFocus = false;
        }
        // The trail gets one point every tick, with (-1, -1) pushed while no missile flies.
        if (missile.isAlive()) {
            trail.push(missile.x, missile.y);
        } else {
            trail.push(-1, -1);
        }
        // Null entries and units that are not PathFollowers fail instanceof and are skipped.
        for (int i = 0; i < sprites.length; i++) {
            if (sprites[i] instanceof PathFollower) {
                ((PathFollower) sprites[i]).followPath();
            }
        }
    }

    /**
     * Launches the missile from (x, y) at target, unless it is already flying.
     */
    public static void launchMissile(int x, int y, Unit target) {
        // There is only one missile object, so a launch while it flies is ignored.
        if (missile.isAlive()) {
            return;
        }
        missile.launch(x, y, target);
        // Compared once at launch; a later change of focus does not update it.
        missileAtFocus = target == GameScreen.focusUnit;
        addEntity(missile);
    }

    /**
     * With a range of -1, the nearest live unit on screen; otherwise the first live unit within
     * range. The player, our commandos and the captive are never picked.
     */
    public static Unit findObjectNear(Unit unit, int range) {
        // The range parameter hides the static range field used by nextFloorObject.
        Unit nearest = null;
        int best = Integer.MAX_VALUE;
        for (Unit u = entityHead; u != null; u = u.linkedUnit) {
            if (!isEnemy(u) || (range < 0 && !u.isOnScreen())) {
                continue;
            }
            int d = GameUtil.distance(unit.x, unit.y, u.getX(), u.getY());
            // With a range, the first enemy in list order closer than it wins even if another is
            // nearer; if none is close enough the result is null, as nearest is only set without a
            // range.
            if (range >= 0 && d < range) {
                return u;
            }
            // Without a range, ties keep the unit found first.
            if (range < 0 && d < best) {
                best = d;
                nearest = u;
            }
        }
        return nearest;
    }

    /**
     * The nearest live unit within 30 degrees of the commando's facing; angle is that facing
     * mirrored as 360 - angle.
     */
    public static Unit findNearestEntity(Unit shooter, int angle) {
        // The scale of cosScaled and sinScaled cancels out, since only along and across are
        // compared with each other; long keeps the products from overflowing int.
        int facing = GameUtil.normalizeAngle(360 - angle);
        long cos = GameUtil.cosScaled(facing);
        long sin = GameUtil.sinScaled(facing);
        Unit nearest = null;
        int best = Integer.MAX_VALUE;
        for (Unit u = entityHead; u != null; u = u.linkedUnit) {
            if (!isEnemy(u)) {
                continue;
            }
            long dx = u.getX() - shooter.x;
            long dy = u.getY() - shooter.y;
            // along is the distance ahead along the facing and across the distance to the side of
            // it.
            long along = dx * cos + dy * sin;
            long across = Math.abs(dx * sin - dy * cos);
            int d = GameUtil.distance(shooter.x, shooter.y, u.getX(), u.getY());
            // A unit 100 ahead and 40 aside passes (80 < 100), while one 100 ahead and 60 aside
            // does not (120 > 100); units behind the commando fail along > 0.
            if (along > 0 && across * 2 < along && d < best) {
                best = d;
                nearest = u;
            }
        }
        return nearest;
    }

    private static boolean isEnemy(Unit u) {
        // Filter shared by both target searches; the kind 4 test is what keeps the captive out, as
        // MissionTest's level 6 relies on.
        return u != player && !(u instanceof Cannon) && !u.isDead()
                && !(u instanceof Enemy && ((Enemy) u).kind == 4);
    }

    /**
     * The commando steps out beside the landed helicopter, facing its way.
     */
    public static void dropCommando() {
        // commando must be set beforehand; the offset is 15 along world x whatever the heading,
        // and a player angle of 0 gives the commando 270.
        commando.x = player.x + 15;
        commando.y = player.y;
        commando.angle = GameUtil.normalizeAngle(270 - player.angle);
        addEntity(commando);
    }

    public static void removeCommando() {
        // The field itself is not cleared here.
        removeEntity(commando);
    }
}
