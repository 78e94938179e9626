/*
 * The right soft key (-7) moves the game to state -101 after one tick, and the MIDlet is destroyed
 * on the following tick.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest{
  @Test
  public void rightSoftKeyWaitsThenDestroysTheMidlet() throws Exception{
    Game.start();
    Game.screen.keyPressed(-7);
    Game.tick(1);
    assertEquals(-101, Gamescreen.gamestate);
    assertNotNull(MIDletBridge.getMIDletContext(Game.midlet));
    Game.tick(1);
    assertNull(MIDletBridge.getMIDletContext(Game.midlet));
  }
}
