/*
 * Shows the game canvas and switches to the name, help and high score screens, always returning to
 * the same canvas. startApp creates the Gamescreen once and makes it current; enterName, showForm
 * and showScore replace it with a TextBox or Form. Each of those screens sends its command to
 * commandAction. Any command goes back to the canvas, and only the OK from the name box first
 * records and stores the name.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game's canvas and the name, help and high score screens it asks for.
 */
public class DimSum extends MIDlet implements CommandListener{
  private Display display;
  private Gamescreen gs;
  private TextBox nameBox;
  private Command okCommand = new Command("OK", Command.OK, 1);
  private Command backCommand = new Command("Back", Command.BACK, 1);

  public void startApp(){
    display = Display.getDisplay(this);
    // startApp can run again after a pause, so the null check keeps the existing canvas and its
    // game state instead of building a new one.
    if(gs == null)
      gs = new Gamescreen(this);
    display.setCurrent(gs);
  }

  public void pauseApp(){
  }

  public void destroyApp(boolean unconditional){
    notifyDestroyed();
  }

  void enterName(){
    // The box takes up to 10 characters of any kind. It carries only the OK command, so the player
    // can leave it only by entering a name.
    nameBox = new TextBox("Your Name", "", 10, TextField.ANY);
    nameBox.addCommand(okCommand);
    nameBox.setCommandListener(this);
    display.setCurrent(nameBox);
  }

  void showForm(){
    Form form = new Form("Help");
    form.append("LEFT and RIGHT move the belt. Each steamer wants the two dim sums it shows: "
      + "catch them as they bounce off the jumpers. A wrong one costs time. Fill every steamer "
      + "before the time runs out.\nThe left soft key opens the menu and selects, the right one "
      + "exits.");
    showScreen(form);
  }

  void showScore(){
    Form form = new Form("High Score");
    // The table always has five rows read straight from Gamescreen's static arrays; with P4
    // scoring 500 at stage 1, the fifth row reads "5. P4  500  Stage 1\n".
    for(int i=0; i<5; i++)
      form.append((i+1) + ". " + Gamescreen.rankName[i] + "  " + Gamescreen.rankScore[i]
        + "  Stage " + Gamescreen.rankLevel[i] + "\n");
    showScreen(form);
  }

  /**
   * The help and score forms share this: Back is their only command and leads to commandAction.
   */
  private void showScreen(Screen screen){
    screen.addCommand(backCommand);
    screen.setCommandListener(this);
    display.setCurrent(screen);
  }

  public void commandAction(Command c, Displayable d){
    // okCommand is attached only to nameBox, so nameBox is set whenever this branch runs;
    // updateRank comes before saveRank so the stored table already holds the new entry.
    if(c == okCommand){
      gs.updateRank(nameBox.getString());
      gs.saveRank();
    }
    display.setCurrent(gs);
  }
}
