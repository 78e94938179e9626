/*
 * Both tests load Gamescreen's static rank table by hand, lose a game with a chosen score and
 * check the name box, where the score is inserted and the stored record. The tests share one
 * MIDlet that runs with an in-memory record store.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

public class RankTest{
  @BeforeClass
  public static void start() throws Exception{
    Game.start();
  }

  static void loseWith(int score) throws Exception{
    Game.menu(0);
    Game.tickUntil(2);
    // The score is set only after state 2, when the new game has already started from 0; time 0
    // then ends the game at once.
    Game.set("score", score);
    Game.set("time", 0);
    Game.tickUntil(0);
    Thread.sleep(200);
  }

  static void fillTable(int scores[]){
    for(int i=0; i<5; i++){
      Gamescreen.rankName[i] = "P" + i;
      Gamescreen.rankScore[i] = scores[i];
      Gamescreen.rankLevel[i] = 1;
    }
  }

  @Test
  public void rankingGameAsksTheNameAndSavesTheTable() throws Exception{
    fillTable(new int[]{500, 400, 300, 200, 100});
    // 350 falls between 400 and 300, so it goes in at index 2, P2 and P3 move down and 100 drops
    // off.
    loseWith(350);
    ((TextBox)Game.current()).setString("ANN");
    Game.command("okCommand");
    assertSame(Game.screen, Game.current());
    assertArrayEquals(new int[]{500, 400, 350, 300, 200}, Gamescreen.rankScore);
    assertEquals("ANN", Gamescreen.rankName[2]);
    assertEquals("P2", Gamescreen.rankName[3]);

    // A new Ranking reads the store back, which shows that OK saved the table as well as updating
    // it.
    Ranking saved = new Ranking();
    assertArrayEquals(Gamescreen.rankScore, saved.getScore());
    assertEquals("ANN", saved.getName()[2]);
    assertEquals(1, saved.getLevel()[2]);
  }

  @Test
  public void highScoreListsTheTable() throws Exception{
    fillTable(new int[]{900, 800, 700, 600, 500});
    Game.menu(3);
    Form table = (Form)Game.current();
    assertEquals(5, table.size());
    assertEquals("5. P4  500  Stage 1\n", ((StringItem)table.get(4)).getText());
    Game.command("backCommand");
    assertSame(Game.screen, Game.current());
  }
}
