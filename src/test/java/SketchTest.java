import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import javax.swing.JFrame;
import org.junit.Before;
import org.junit.Test;
import processing.core.PGraphicsJava2D;

/**
 * Drives the sketch as its main does, without the animation thread: setup() once, draw() once a
 * frame, keyPressed()/keyReleased() with key set. Needs a display (run under xvfb-run).
 */
public class SketchTest {
  sketch_feb28a s;

  @Before
  public void start() {
    s = new sketch_feb28a();
    // A primary 600 by 600 Java2D renderer stands in for the one the sketch would open, so setup()
    // and draw() have a target without a window or animation thread.
    PGraphicsJava2D g = new PGraphicsJava2D();
    g.setParent(s);
    g.setPrimary(true);
    g.setSize(600, 600);
    s.g = g;
    g.beginDraw();
    // The seed must be set before setup() so the random masses and start positions repeat.
    s.randomSeed(5);  // ball 3 then weighs 4
    s.setup();
  }

  /** Puts ball i at (x, y) at rest; start positions are random. */
  void place(int i, float x, float y) {
    s.balls[i].x = x;
    s.balls[i].y = y;
    s.balls[i].xvel = 0;
    s.balls[i].yvel = 0;
  }

  void press(char k) { s.key = k; s.keyPressed(); }

  void release(char k) { s.key = k; s.keyReleased(); }

  @Test
  public void mainOpensRingOfSevenInPresentMode() throws Exception {
    sketch_feb28a.main(new String[0]);
    sketch_feb28a m = null;
    // Polls for up to 10 seconds, in 100 ms steps, until a first frame is drawn.
    for (int t = 0; t < 100 && (m == null || m.frameCount < 1); t++) {
      Thread.sleep(100);
      for (Frame f : Frame.getFrames())
        for (Component c : ((JFrame) f).getContentPane().getComponents())
          if (c instanceof sketch_feb28a) m = (sketch_feb28a) c;
    }
    assertTrue("sketch not started", m != null && m.frameCount >= 1);
    // Stops the animation thread so fields hold still while they are checked.
    m.noLoop();
    assertTrue(m.frame.isUndecorated());
    assertEquals(new Color(0x666666), ((JFrame) m.frame).getContentPane().getBackground());
    assertEquals(600, m.width);
    assertEquals(600, m.height);
    for (int i = 0; i < 7; i++) {
      assertEquals(i, m.springs[i].a);
      assertEquals((i + 1) % 7, m.springs[i].b);
    }
    assertEquals(580, m.gun.y, 0);
    m.frame.dispose();
    assertEquals(4, s.balls[3].mass, 0);  // seeded: ball 3 weighs 4 and so is twice as wide
    assertEquals(60, s.balls[3].d, 1e-4);
  }

  @Test
  public void springsPullBallsTogetherOverMass() {
    for (int i = 0; i < 7; i++) place(i, 100 + 60 * i, 300);
    // Ball 2 sits at offset (-30, -40) from ball 3 and ball 4 at (40, 30), so the two unit vectors
    // sum to (0.2, -0.2).
    place(2, 250, 260);  // 50 from ball 3 at (280, 300), along (-0.6, -0.8)
    place(4, 320, 330);  // 50 from ball 3, along (0.8, 0.6)
    s.draw();
    float a = 0.02f / 4;  // f times the sum of the two unit vectors, over ball 3's mass
    assertEquals(a, s.balls[3].xvel, 1e-6);
    assertEquals(-a, s.balls[3].yvel, 1e-6);
    // The position moves by the velocity already updated in this same frame.
    assertEquals(280 + a, s.balls[3].x, 1e-4);
    assertEquals(300 - a, s.balls[3].y, 1e-4);
  }

  @Test
  public void deadSpringsPullNoMoreAndTopEdgeReflects() {
    for (int i = 0; i < 7; i++) { place(i, 100 + 60 * i, 300); s.springs[i].state = 0; }
    s.balls[0].y = 2;
    s.balls[0].yvel = -5;
    s.draw();
    for (int i = 1; i < 7; i++) {
      assertEquals(0, s.balls[i].xvel, 0);
      assertEquals(0, s.balls[i].yvel, 0);
    }
    assertEquals(2, s.balls[0].y, 0);
    assertEquals(5, s.balls[0].yvel, 0);
  }

  @Test
  public void gunMovesWhileKeyHeldAndStaysOnScreen() {
    press('d'); s.draw(); s.draw();
    // The gun starts at x 200 and moves 10 per frame while the key is held.
    assertEquals(220, s.gun.x, 0);
    release('d'); s.draw();
    assertEquals(220, s.gun.x, 0);
    press('w'); s.draw(); release('w');
    assertEquals(220, s.gun.x, 0);
    press('a'); s.draw();
    assertEquals(210, s.gun.x, 0);
    s.gun.x = 5; s.draw();
    assertEquals(0, s.gun.x, 0);
    release('a'); press('d');
    s.gun.x = 595; s.draw();
    assertEquals(580, s.gun.x, 0);  // its 20-wide square stays on screen
  }

  @Test
  public void fireKnocksOutWhatIsUnderTheGunOnce() {
    s.gun.c = s.color(0, 255, 0);
    place(0, 200, 100);  // under the gun at x 200
    place(1, 100, 200);
    place(2, 150, 300);
    place(3, 300, 350);  // spring 2 runs from 150 up to 300
    place(4, 400, 300);
    place(5, 450, 200);
    place(6, 150, 150);  // spring 5 runs from 450 down to 150
    press(' ');
    s.draw();
    assertEquals(0, s.balls[0].state);
    for (int i = 1; i < 7; i++) assertEquals(1, s.balls[i].state);
    // Springs 2 and 5 cross the beam at x 200; springs 1, 3 and 4 stay clear of it.
    int[] alive = {0, 1, 0, 1, 1, 0, 0};  // springs 0 and 6 hold the dead ball 0
    for (int i = 0; i < 7; i++) assertEquals("spring " + i, alive[i], s.springs[i].state);
    assertEquals(0, s.gun.fire);
    // The beam may land on column 199 or 200, so either green pixel passes.
    assertTrue((s.get(200, 500) & 0xff00) != 0 || (s.get(199, 500) & 0xff00) != 0);  // the beam
    assertEquals(s.color(20, 20, 20), s.get((int) s.balls[0].x + 8, (int) s.balls[0].y));
  }

  @Test
  public void ballLeavingEitherSideDiesAndFrameFlashesRed() {
    for (int i = 0; i < 7; i++) place(i, 100 + 60 * i, 300);
    place(0, 1, 300);
    s.balls[0].xvel = -5;
    place(6, 599, 300);
    s.balls[6].xvel = 5;
    s.draw();
    assertEquals(0, s.balls[0].state);
    assertEquals(0, s.balls[6].state);
    assertEquals(1, s.balls[3].state);
    assertEquals(s.color(100, 0, 0), s.get(300, 20));
  }
}
