/*
 * Plays a short sprite animation at a caller-given screen point, optionally with a burst of 25
 * one-pixel particles. start arms it and picks the large or small sprite, and only the large
 * variant seeds particles. Each update advances the sprite frame until FRAME_COUNT and moves the
 * particles while age is below 8. draw paints the sprite while active and the particles for those
 * 8 updates. The two sprite images are static and must be assigned before draw runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ParticleEffect {
    public static Image largeSprite;
    public static Image smallSprite;
    private boolean useLargeSprite;
    private int frame = 0;
    private int age = 0;
    public boolean active = false;

    private static final int FRAME_COUNT = 6;
    private static final int PARTICLE_COUNT = 25;
    /**
     * Read as PALETTE[age * 2] with age 0..7, so only the even entries 0..14 are used, from black
     * at age 0 to the brightest at age 7.
     */
    private static int[] PALETTE = {
            0x000000, 0x101010, 0x202020, 0x303020,
            0x404030, 0x504030, 0x605030, 0x705030,
            0x806030, 0x806040, 0x907040, 0x907040,
            0xa08040, 0xa08040, 0xb09040, 0xb09040
        };
    private int[] particleX = new int[PARTICLE_COUNT];
    private int[] particleY = new int[PARTICLE_COUNT];
    private int[] velocityX = new int[PARTICLE_COUNT];
    private int[] velocityY = new int[PARTICLE_COUNT];

    ParticleEffect() {
    }

    public void start(boolean largeSprite) {
        useLargeSprite = largeSprite;
        frame = 0;
        active = true;
        if (largeSprite) {
            GameUtil.requestTrack(1);
            // Only the large variant resets age and re-seeds the particles; draw also needs the
            // large sprite before it paints particles.
            age = 0;
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                // Offsets and per-update velocities are shifted by about half their range, so
                // particles start near the centre and spread in every direction.
                particleX[i] = GameUtil.randomInt(20) - 10;
                particleY[i] = GameUtil.randomInt(20) - 10;
                velocityX[i] = GameUtil.randomInt(12) - 6;
                velocityY[i] = GameUtil.randomInt(12) - 6;
            }
        }
    }

    public void draw(Graphics g, int x, int y) {
        if (active) {
            if (useLargeSprite) {
                GameUtil.drawSprite(g, largeSprite, x, y, frame, FRAME_COUNT);
            } else {
                GameUtil.drawSprite(g, smallSprite, x, y, frame, FRAME_COUNT);
            }
        }
        // Particles keep drawing after the sprite frames end, until age reaches 8.
        if (useLargeSprite & age < 8) {
            g.setColor(PALETTE[age * 2]);
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                g.drawRect(x + particleX[i], y + particleY[i], 1, 1);
            }
        }
    }

    public void update() {
        // frame is incremented before the check, so the last frame drawn is FRAME_COUNT - 1 and
        // active clears on the sixth update.
        if (active && ++frame >= FRAME_COUNT) {
            active = false;
        }
        if (useLargeSprite && age < 8) {
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                particleX[i] += velocityX[i];
                particleY[i] += velocityY[i];
            }
        }
        if (age < 8) {
            age++;
        }
    }
}
