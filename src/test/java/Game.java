import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts DimSum headless, as MicroEmulator runs it, waits for the front page, then stops the
 * repaint thread's ticks so that a test ticks the game itself.
 */
class Game{
  static DimSum midlet;
  static Gamescreen screen;
  static Graphics g;

  static void start() throws Exception{
    // Starts once per JVM, so every test class shares one MIDlet and its state.
    if(midlet != null)
      return;
    // Keeps the record store in memory rather than on disk.
    Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "DimSum"});
    midlet = (DimSum)MIDletBridge.getCurrentMIDlet();
    // Waits up to 10 s (100 × 100 ms) for the canvas to reach the front page.
    for(int i=0; i<100 && (current() == null || Gamescreen.gamestate != 0); i++)
      Thread.sleep(100);
    org.junit.Assert.assertEquals("front page", 0, Gamescreen.gamestate);
    screen = (Gamescreen)current();
    // The repaint thread's next sleep lasts about 24.8 days. The 500 ms lets any repaint it
    // already queued finish first.
    screen.r1.sleepTime = Integer.MAX_VALUE;
    Thread.sleep(500);
    // Off-screen 128×128 target; each paint into it is one game tick.
    g = Image.createImage(128, 128).getGraphics();
  }

  static Displayable current(){
    return Display.getDisplay(midlet).getCurrent();
  }

  static void tick(int ticks){
    for(int i=0; i<ticks; i++)
      screen.paint(g);
  }

  static void tickUntil(int state){
    // Gives up silently after 200 ticks, so callers assert the state afterwards.
    for(int i=0; i<200 && Gamescreen.gamestate != state; i++)
      screen.paint(g);
  }

  static void key(int keyCode){
    screen.keyPressed(keyCode);
    screen.keyReleased(keyCode);
  }

  /** Picks a menu entry with the left soft key; a screen it shows is current 200 ms later. */
  static void menu(int selection) throws Exception{
    // Sets the menu state directly. Tests use selections 0 new game, 1 sound, 2 help, 3 high
    // score.
    Gamescreen.gamestate = 1;
    Gamescreen.selection = selection;
    screen.keyPressed(-6);
    Thread.sleep(200);
  }

  /** The OK or Back command of DimSum's screens, handed to DimSum as the phone does. */
  static void command(String name) throws Exception{
    midlet.commandAction((Command)get(midlet, name), current());
    Thread.sleep(200);
  }

  static Object get(Object from, String name) throws Exception{
    // A Class reads a static field, any other object reads that object's own field.
    Class c = from instanceof Class ? (Class)from : from.getClass();
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(from instanceof Class ? null : from);
  }

  /**
   * Only for static int fields of Gamescreen.
   */
  static void set(String name, int value) throws Exception{
    Field f = Gamescreen.class.getDeclaredField(name);
    f.setAccessible(true);
    f.setInt(null, value);
  }

  static int get(String name) throws Exception{
    return ((Integer)get(Gamescreen.class, name)).intValue();
  }
}
