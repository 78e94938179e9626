/*
 * Checks that launch reaches the front page with its images loaded, that the menu wraps, that
 * sound toggles and that help opens and Back returns. Every test shares one MIDlet, so a test that
 * needs a given state sets it itself. On the front page the menu has entries 0 to 3; with
 * prevstate 2 it gains entry 4.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest{
  @BeforeClass
  public static void start() throws Exception{
    Game.start();
  }

  @Test
  public void startReachesFrontPageWithImagesLoaded() throws Exception{
    assertSame(Game.screen, Game.current());
    assertNotNull(Game.get(Gamescreen.class, "frontpage"));
    assertNotNull(Game.get(Gamescreen.class, "xImg"));
  }

  @Test
  public void menuOpensOnAnyKeyAndWraps() throws Exception{
    // An earlier test may have left the game in another state.
    Gamescreen.gamestate = 0;
    int up = Game.screen.getKeyCode(Canvas.UP);
    int down = Game.screen.getKeyCode(Canvas.DOWN);
    Game.key(down);
    assertEquals(1, Gamescreen.gamestate);
    assertEquals(0, Gamescreen.selection);
    Game.key(up);
    // UP from entry 0 wraps to 3, the last front-page entry.
    assertEquals(3, Gamescreen.selection);
    Game.key(down);
    assertEquals(0, Gamescreen.selection);

    Gamescreen.prevstate = 2;
    Game.key(up);
    // With prevstate 2 the menu has a fifth entry, so UP from 0 wraps to 4 and DOWN from 4 wraps
    // back to 0.
    assertEquals(4, Gamescreen.selection);
    Game.key(down);
    assertEquals(0, Gamescreen.selection);
  }

  @Test
  public void soundTogglesOffAndOn() throws Exception{
    assertTrue(Game.screen.ns.getState());
    // Each pick of entry 1 flips the sound, so two picks restore it.
    Game.menu(1);
    assertFalse(Game.screen.ns.getState());
    Game.menu(1);
    assertTrue(Game.screen.ns.getState());
  }

  @Test
  public void helpShowsHowToPlayAndBackReturns() throws Exception{
    Game.menu(2);
    Form help = (Form)Game.current();
    assertTrue(((StringItem)help.get(0)).getText().indexOf("LEFT and RIGHT") >= 0);
    Game.command("backCommand");
    assertSame(Game.screen, Game.current());
  }
}
