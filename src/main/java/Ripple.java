/*
 * Represents a single-hit target drawn as a small disc. Any damage kills it and starts its burst
 * and trail effects, after which paint scatters explosion images instead of the disc.
 */
import javax.microedition.lcdui.Graphics;

class Ripple extends Unit {

    private ParticleEffect hitEffect = new ParticleEffect();
    private TrailFx particles = new TrailFx();
    static final int RADIUS = 5;

    public Ripple(int cx, int cy) {
        x = cx;
        y = cy;
        health = 1;
    }

    public void paint(Graphics _g) {
        if (isDead()) {
            int radius = 30;
            for (int i = 0; i < 10; i++) {
                // Each frame places 10 spark and 10 blast images at random within 30 pixels of the
                // centre.
                _g.drawImage(GameCanvas.sparkImage, PositionedActor.toScreenX(x, y) - radius + GameUtil.randomInt(2 * radius), PositionedActor.toScreenY(x, y) - radius + GameUtil.randomInt(2 * radius), 0);
                _g.drawImage(GameCanvas.blastImage, PositionedActor.toScreenX(x, y) - radius + GameUtil.randomInt(2 * radius), PositionedActor.toScreenY(x, y) - radius + GameUtil.randomInt(2 * radius), 0);
            }
        } else {
            _g.setColor(11115908);
            // Two filled circles, one shifted down by RADIUS, form a rounded shape 15 pixels tall,
            // with a double outline drawn on the upper one.
            _g.fillArc(getScreenX() - RADIUS, getScreenY(), 2 * RADIUS, 2 * RADIUS, 0, 360);
            _g.fillArc(getScreenX() - RADIUS, getScreenY() - RADIUS, 2 * RADIUS, 2 * RADIUS, 0, 360);
            _g.setColor(5324825);
            _g.drawArc(getScreenX() - RADIUS, getScreenY() - RADIUS, 2 * RADIUS, 2 * RADIUS, 0, 360);
            _g.drawArc(getScreenX() - RADIUS + 1, getScreenY() - RADIUS + 1, 2 * RADIUS - 2, 2 * RADIUS - 2, 0, 360);
        }
        particles.draw(_g, getScreenX(), getScreenY(), GameScreen.cameraZ, 0);
        hitEffect.draw(_g, getScreenX(), getScreenY());
    }

    public boolean contains(int _ox, int _oy) {
        // A square test in world units, so a point 5 away on both axes still counts.
        return (GameUtil.absDiff(_ox, x) <= RADIUS) && (GameUtil.absDiff(_oy, y) <= RADIUS);
    }

    public void applyDamage(int _dmg) {
        // Ignores _dmg: any hit drops health to 0 and kills.
        health = 0;
        hitEffect.start(true);
        particles.activate();
    }

    public void update() {
        hitEffect.update();
        particles.advance();
    }
}
