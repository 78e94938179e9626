/*
 * Each test starts a new game from menu entry 0 and ticks until state 2. It then takes
 * Gamescreen's static arrays of cases, items and jumpers by reflection and changes them in place.
 * Tests place item 0 by hand and tick, checking belt movement, scoring, stage completion, the
 * wrong-kind penalty, which jumper takes an item, time running out and pause.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayTest{
  DimSumCase[] cases;
  DimSumObject[] items;
  Jumper[] jumpers;

  @Before
  public void newGame() throws Exception{
    Game.start();
    Game.menu(0);
    Game.tickUntil(2);
    cases = (DimSumCase[])Game.get(Gamescreen.class, "DSC");
    items = (DimSumObject[])Game.get(Gamescreen.class, "DSO");
    jumpers = (Jumper[])Game.get(Gamescreen.class, "JP");
  }

  /** Drops a dim sum of the kind just above case k; the next tick lands it. */
  void drop(int k, int kind){
    // create resets the direction and bounce count of item slot 0, so each drop starts as a fresh
    // item.
    items[0].create(cases[k].x+2, cases[k].y-8, kind);
    Game.tick(1);
  }

  @Test
  public void newGameStartsStageOneWithTwoCases() throws Exception{
    assertEquals(2, Gamescreen.gamestate);
    assertEquals(1, Game.get("level"));
    assertEquals(2, Game.get("nowDimSumCase"));
    assertEquals(0, Game.get("score"));
  }

  @Test
  public void holdingRightMovesTheBeltUntilRelease() throws Exception{
    int x = cases[1].x;
    int right = Game.screen.getKeyCode(javax.microedition.lcdui.Canvas.RIGHT);
    Game.screen.keyPressed(right);
    Game.tick(2);
    // With move_speed 4, two ticks move the belt 8 pixels.
    assertEquals(x + 2*S.move_speed, cases[1].x);
    Game.screen.keyReleased(right);
    Game.tick(2);
    assertEquals(x + 2*S.move_speed, cases[1].x);
  }

  @Test
  public void deliveriesScoreFinishTheCasesAndCompleteTheStage() throws Exception{
    drop(0, cases[0].dimsumID[0]);
    // Each correct kind scores 100, so four deliveries make 400 and complete the stage (state 4).
    assertEquals(100, Game.get("score"));
    assertTrue(cases[0].dimsumOK[0]);
    assertFalse(cases[0].finished);
    drop(0, cases[0].dimsumID[1]);
    assertTrue(cases[0].finished);
    drop(1, cases[1].dimsumID[0]);
    drop(1, cases[1].dimsumID[1]);
    assertEquals(400, Game.get("score"));
    assertEquals(4, Gamescreen.gamestate);

    // Read before ticking because the clock keeps running: remaining time plus 100 is added when
    // stage 2 starts; with 50 left, the score becomes 400 + 150 = 550.
    int bonus = Game.get("time") + 100;
    Game.tickUntil(2);
    assertEquals(2, Game.get("level"));
    assertEquals(3, Game.get("nowDimSumCase"));
    assertEquals(400 + bonus, Game.get("score"));
    assertEquals(16, Game.get("genTime"));
  }

  @Test
  public void wrongKindCostsTimeAndNoScore() throws Exception{
    int wrong = 0;
    // Picks the smallest kind case 0 does not want; for wants 0 and 1 that is 2.
    while(wrong == cases[0].dimsumID[0] || wrong == cases[0].dimsumID[1])
      wrong++;
    int time = Game.get("time");
    drop(0, wrong);
    assertFalse(items[0].running);
    assertEquals(0, Game.get("score"));
    assertFalse(cases[0].dimsumOK[0] || cases[0].dimsumOK[1]);
    // The check uses <= so it holds even if the clock also ticked down.
    assertTrue(Game.get("time") <= time - 5);
  }

  @Test
  public void middleJumperTakesFreshItemsAndOuterOnesItemsBouncedOnce() throws Exception{
    for(int m=0; m<3; m++){
      for(int bounced=0; bounced<2; bounced++){
        jumpers[m].setPosition(jumpers[m].x, 40);
        items[0].create(jumpers[m].x+16, 50, 0);
        items[0].bounced = bounced;
        Game.tick(1);
        // An item is taken when the middle jumper meets a fresh one or an outer jumper meets one
        // bounced once; m=1 with 0 bounces and m=0 with 1 take it, m=1 with 1 does not.
        boolean takes = (m == 1) == (bounced == 0);
        assertEquals("jumper " + m + ", bounced " + bounced, takes ? bounced+1 : bounced, items[0].bounced);
        if(takes && m != 1)
          assertEquals("toward the middle", 1 - m, items[0].dir);
      }
    }
  }

  @Test
  public void timeRunningOutEndsTheGameOnTheFrontPageWithoutAName() throws Exception{
    Game.set("time", 0);
    Game.tick(2);
    assertEquals(3, Gamescreen.gamestate);
    Game.tickUntil(0);
    assertEquals(0, Gamescreen.gamestate);
    Thread.sleep(200);
    // The game ended with no score, so no name box replaces the canvas.
    assertSame("a game with 0 points asks no name", Game.screen, Game.current());
  }

  @Test
  public void leftSoftKeyPausesAndResumeReturns() throws Exception{
    Game.screen.keyPressed(-6);
    assertEquals(1, Gamescreen.gamestate);
    // During play the menu opens at entry 4, and pressing the left soft key there resumes; the
    // clock stays frozen while it is open.
    assertEquals(4, Gamescreen.selection);
    int time = Game.get("time");
    Game.tick(5);
    assertEquals(time, Game.get("time"));
    Game.screen.keyPressed(-6);
    assertEquals(2, Gamescreen.gamestate);
  }
}
