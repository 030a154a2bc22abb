import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() {
        Phone.start();
    }

    @Test
    public void startsOnTheMenuAfterLoading() {
        Phone.waitFor(MenuCanvas.class);
        assertTrue(GameCanvas.images[20] != null && GameCanvas.player != null);
    }
}
