/*
 * Runs a small conveyor-belt catching game on a 128x128 full-screen canvas, with paint() acting as
 * a state machine keyed on gamestate: loading, front page, menu, playing, lose, stage complete,
 * new stage and exit. During play each paint spawns falling items at the door, moves them, bounces
 * them off three jumpers and matches them against the two slots of each case on the belt, which
 * the player shifts with left/right keys. keyPressed only changes shared static fields (gamestate,
 * selection, beltDir, myAction), and the next paint acts on them. A five-entry high-score table is
 * read from and written back to a Ranking object.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Gamescreen extends FullCanvas{
  /**
   * Every game field below is static, so all Gamescreen instances share one game state.
   */
  private static Display display;
  Ranking rank;
  /**
   * The three rank arrays are parallel: index i of name, score and level describe one entry, with
   * index 0 as the best score; getRank swaps in the arrays returned by the Ranking object.
   */
  static String rankName[] = new String[5];
  static int rankScore[] = {0, 0, 0, 0, 0};
  static int rankLevel[] = {0, 0, 0, 0, 0};
  Nsound ns;
  private static Image base, belt, roll, alldimsum, gamebg;
  private static Image dimsumcase, fire, stream, casecover, jumper;
  private static Image door, bigcloth, smallcloth, character;
  private static Image joystick, machine, chooser, bg02, bg03;
  private static Image frontpage, gamemask;
  private static Image btitle, stitle, nos, stagenos;
  private static Image reduces, dimsumbox, dimsumsmoke, menuwords, button;
  private static Image mbounce, xImg;
  Random rnd;
  Run r1=new Run(this);
  Thread t1, t2;

  /**
   * Values: -100 and -101 exit, -10 and -9 loading, 0 front page, 1 menu, 2 playing, 3 lost, 4
   * stage complete, 5 new stage.
   */
  static int gamestate=0;
  /**
   * Holds the state to resume when the menu is left, or -1 when the menu was opened from the front
   * page; that case hides the resume item and shortens the menu to four entries.
   */
  static int prevstate=0;
  /**
   * -1, 0 or 1: the way the belt and cases move this frame, set by the left/right keys and cleared
   * on key release or when the cases reach a belt end.
   */
  private static int beltDir=0;
  /**
   * Belt texture offset in pixels, kept within 0..28 to match the 28-pixel belt tile.
   */
  private static int beltFlag=0;
  /**
   * Only the first nowDimSumCase entries of DSC are moved, drawn and hit-tested.
   */
  private static int maxDimSumCase=12, nowDimSumCase=3;
  private static DimSumCase DSC[] = new DimSumCase[maxDimSumCase];
  private static final int maxDimSum = 5;
  private static DimSumObject DSO[] = new DimSumObject[maxDimSum];
  private static int animFlag=0;
  private static Jumper JP[] = new Jumper[3];
  private static int doorOpened=0;
  private static int geneFlag=0;
  /**
   * Per item kind (0..5), how many case slots still need that kind; a stage is won when every
   * count is zero.
   */
  private static int dimsumList[] = {0, 0, 0, 0, 0, 0};
  private static int myAction=0;
  /**
   * Frames left to show the character's catch pose, set to 5 on each correct catch.
   */
  private static int lauch=0;
  private static String mess[] = {"PLAY", "HELP", "HIGHSCORE"};
  /**
   * frame grows the closing mask in the end states; time is the stage countdown shown on screen.
   */
  private static int frame=0, time=0;
  private static int score=0, prevScore=0, level=0;
  /**
   * reduceFlag counts the 10 frames of the penalty image after a wrong item lands in a case.
   */
  private static int reduceFlag=0, frame2=0;
  static int selection=0;
  /**
   * Frames to wait between spawns; geneFlag counts up toward it.
   */
  private static int genTime=0;
  /**
   * Frames that the lose, stage-complete and new-stage screens hold before moving on.
   */
  private static final int delay=8;
  private static MIDlet midlet;

  /**
   * Only the splash image is loaded here; the full image load waits for state -9 so the loading
   * screen can be painted first.
   */
  public Gamescreen(MIDlet midlet){
    Gamescreen.midlet=midlet;
    t1 = new Thread(r1);
    r1.sleepTime=200;
    t1.start();
    rnd = new Random();

    try{
      mbounce = Image.createImage("/image/mbounce.png");
    }catch(Exception e){}

    gamestate=-10;
  }

  void soundOff(){
    ns.ok=false;
  }

  void soundOn(){
    ns.ok=true;
  }

  /**
   * Any exception stops the loading at that point and is only printed, so later images and objects
   * stay unset.
   */
  private void loadImage(){
    try{
      rank = new Ranking();
      getRank();
      dimsumbox = Image.createImage("/image/dimsumbox.png");
      base = Image.createImage("/image/woodbelt/base.png");
      belt = Image.createImage("/image/woodbelt/belt.png");
      roll = Image.createImage("/image/woodbelt/roll.png");
      gamebg = Image.createImage("/image/gamebg.png");
      dimsumcase = Image.createImage("/image/dimsumcase.png");
      alldimsum = Image.createImage("/image/alldimsum.png");
      fire = Image.createImage("/image/fire.png");
      stream = Image.createImage("/image/stream.png");
      casecover = Image.createImage("/image/casecover.png");
      jumper = Image.createImage("/image/jumper/jumper.png");
      door = Image.createImage("/image/door.png");
      bigcloth = Image.createImage("/image/jumper/cloth.png");
      smallcloth = Image.createImage("/image/jumper/scloth.png");
      character = Image.createImage("/image/character.png");
      joystick = Image.createImage("/image/machine/joystick.png");
      machine = Image.createImage("/image/machine/machine.png");
      chooser = Image.createImage("/image/chooser.png");
      frontpage = Image.createImage("/image/frontpage.png");
      gamemask = Image.createImage("/image/gamemask.png");
      btitle = Image.createImage("/image/btitle.png");
      stitle = Image.createImage("/image/stitle.png");
      nos = Image.createImage("/image/nos.png");
      stagenos = Image.createImage("/image/stagenos.png");
      reduces = Image.createImage("/image/reduces.png");
      dimsumsmoke = Image.createImage("/image/dimsumsmoke.png");
      menuwords = Image.createImage("/image/menuwords.png");
      button = Image.createImage("/image/button.png");
      xImg = Image.createImage("/image/x.png");
      for(int i=0; i<maxDimSumCase; i++)
        DSC[i] = new DimSumCase();
      for(int i=0; i<maxDimSum; i++)
        DSO[i] = new DimSumObject();
      for(int i=0; i<3; i++)
        JP[i] = new Jumper();
      // Cases are set up and counted in dimsumList before any item can spawn.
      setupDimSumCase(nowDimSumCase);
      resetJumper();
      ns = new Nsound();
      ns.setSound(0);
    }catch(Exception e){
      System.out.println(e);
    }
  }

  /**
   * True when the score beats any of the five entries; setting i to 100 ends the loop after the
   * first hit.
   */
  private boolean needRanking(int score){
    boolean yes=false;
    for(int i=0; i<5; i++)
      if(score > rankScore[i]){
        yes=true;
        i = 100;
      }
    return yes;
  }

  /**
   * Inserts at the first entry the score beats, so entries stay sorted from highest down.
   */
  public void updateRank(String name){
    for(int i=0; i<5; i++)
      if(score > rankScore[i]){
        insertRank(score, name, level, i);
        i = 100;
      }
  }

  /**
   * Shifts entries i..3 down one place, dropping entry 4, then writes the new entry at i. With
   * scores {500,400,300,200,100} and 350, i is 2: 300 and 200 move to indexes 3 and 4, and 100 is
   * dropped.
   */
  private void insertRank(int myScore, String myName, int level, int i){
    for(int k=4; k>i; k--){
      rankName[k] = rankName[k-1];
      rankScore[k] = rankScore[k-1];
      rankLevel[k] = rankLevel[k-1];
    }
    rankName[i] = myName;
    rankScore[i] = myScore;
    rankLevel[i] = level;
  }

  private void getRank(){
    rankName = rank.getName();
    rankScore = rank.getScore();
    rankLevel = rank.getLevel();
  }

  void saveRank(){
    rank.save(rankScore, rankName, rankLevel);
    rank.saveData();
  }

  /**
   * Waits until geneFlag passes genTime, then takes the first free item slot. A kind is drawn from
   * 0..5 and spawned only if some case still needs it. If none is free or the kind is not needed,
   * geneFlag is not reset, so the spawn is retried on the next frame.
   */
  private void genDSO(){
    int no=-1;

    if(geneFlag > genTime){
      for(int i=0; i<maxDimSum; i++){
        if(!DSO[i].running){
          no = i;
          i = 100;
        }
      }
      if(no != -1){
        int id = getRand(6);
        if(dimsumList[id] != 0){
          DSO[no].create(61, 15, id);
          // Raises the door by 8 pixels; paintDoor lowers it one pixel per frame.
          doorOpened = 8;
          geneFlag = 0;
        }
      }
    }else{
      geneFlag++;
    }
  }

  private void resetJumper(){
    JP[0].setPosition(-5, 41);
    JP[1].setPosition(45, 22);
    JP[2].setPosition(88, 41);
  }

  /**
   * Sprite strips are drawn by clipping one cell and shifting the strip left by index times the
   * cell width; the same method is used by every paint helper below.
   */
  private void paintSTitle(Graphics g, int index, int x, int y){
    g.setClip(x, y, 24, 7);
    g.drawImage(stitle, x-index*24, y, Graphics.TOP|Graphics.LEFT);
    g.setClip(0, 0, 128, 128);
  }

  private void paintButton(Graphics g, int x, int y, int index){
    g.setClip(x, y, 29, 9);
    g.drawImage(button, x-index*29, y, Graphics.TOP|Graphics.LEFT);
    g.setClip(0, 0, 128, 128);
  }

  /**
   * Draws five digits from a 6-pixel-wide digit strip, so 1200 shows as 00120 read as 0,1,2,0,0
   * and only the low five digits of larger scores appear.
   */
  private void paintScore(Graphics g, int score, int x, int y){
    int number[] = new int[5];
    number[0] = (score/10000) % 10;
    number[1] = (score/1000) % 10;
    number[2] = (score/100) % 10;
    number[3] = (score/10) % 10;
    number[4] = score % 10;
    for(int i=0; i<5; i++){
      g.setClip(x+i*6, y, 6, 7);
      g.drawImage(nos, x+i*6-number[i]*6, y, Graphics.TOP|Graphics.LEFT);
    }
  }

  /**
   * limit picks how many low digits show, e.g. number 7 with limit 2 draws "07".
   */
  private void paintNumber(Graphics g, int number, int x, int y, int limit){
    // Digits keep their three-digit positions, so with limit 2 the first drawn digit sits at x+6,
    // not at x.
    int num[] = new int[3];
    num[0] = (number/100) % 10;
    num[1] = (number/10) % 10;
    num[2] = number % 10;
    for(int k=3-limit; k<3; k++){
      g.setClip(x+k*6, y, 6, 7);
      g.drawImage(nos, x+k*6-num[k]*6, y, Graphics.TOP|Graphics.LEFT);
    }
    g.setClip(0, 0, 128, 128);
  }

  private void tomain(){
    gamestate = 0;
    ns.setSound(0);
  }

  /**
   * Level 1 gets 2 cases, and each level adds one until the count reaches 8; after that it jumps
   * to 11. Spawn wait is 20-2*level frames, e.g. 18 at level 1 and 8 at level 6, and 6 from level
   * 7 on. In-flight items are cleared and dimsumList is zeroed before setupDimSumCase refills it.
   */
  private void levelup(){
    resetJumper();
    for(int i=0; i<6; i++)
      dimsumList[i] = 0;
    level++;
    if(nowDimSumCase < 8)
      nowDimSumCase = level + 1;
    else
      nowDimSumCase = 11;
    if(level < 7)
      genTime = 20 - (level*2);
    else
      genTime = 6;
    geneFlag = 0;
    for(int i=0; i<maxDimSum; i++)
      DSO[i].running = false;
    setupDimSumCase(nowDimSumCase);
    time = 200;
    if(ns.getState())
        ns.setSound(5);
  }

  /**
   * Door sits higher while doorOpened is positive and slides back down one pixel per frame.
   */
  private void paintDoor(Graphics g){
    if(doorOpened > 0)
      doorOpened--;
    g.drawImage(door, 51, 11-doorOpened, Graphics.TOP|Graphics.LEFT);
  }

  private void paintBTitle(Graphics g, int index, int x, int y){
    g.setClip(x, y, 97, 20);
    g.drawImage(btitle, x-index*97, y, Graphics.TOP|Graphics.LEFT);
    g.setClip(0, 0, 128, 128);
  }

  private void paintAllJumper(Graphics g){
    for(int i=0; i<3; i++)
      paintJumper(g, i);
  }

  /**
   * Jumper 1 uses the smaller cloth strip, the others the larger one. A cloth state of 1 advances
   * to 2 and then to 0 on later frames, giving a short animation after a bounce.
   */
  private void paintJumperCloth(Graphics g, int i){
    if(i==1){
      g.setClip(JP[i].x+11, JP[i].y+3, 23, 13);
      g.drawImage(smallcloth, JP[i].x+11-JP[i].state*23, JP[i].y+3, Graphics.TOP|Graphics.LEFT);
    }else{
      g.setClip(JP[i].x+11, JP[i].y, 28, 15);
      g.drawImage(bigcloth, JP[i].x+11-JP[i].state*28, JP[i].y, Graphics.TOP|Graphics.LEFT);
    }
    if(JP[i].state != 0){
      if(JP[i].state == 1)
        JP[i].state=2;
      else
        JP[i].state=0;
    }
    g.setClip(0, 0, 128, 128);
  }

  private void paintJumper(Graphics g, int i){
    g.setClip(JP[i].x, JP[i].y, 45, 27);
    g.drawImage(jumper, JP[i].x - i*45, JP[i].y, Graphics.TOP|Graphics.LEFT);

    paintJumperCloth(g, i);

    // Jumpers move vertically by speed times dir and turn back when outside 30..60.
    JP[i].y += JP[i].speed * JP[i].dir;

    if(JP[i].y < 30)
      JP[i].dir = 1;
    else if(JP[i].y > 60)
      JP[i].dir = -1;

    // Outer jumpers get a 1-in-20 chance each frame to turn up and a 1-in-20 chance to turn down,
    // with a new speed of 1 or 2; the middle jumper only moves within its range.
    if(i != 1){
      switch(getRand(20)){
        case 1:
          JP[i].setDirection(1, getRand(2)+1);
        break;
        case 2:
          JP[i].setDirection(-1, getRand(2)+1);
        break;
        default:
        break;
      }
    }
  }

  private void drawMenu(Graphics g, int x, int y, int index){
    g.setClip(x, y, 52, 6);
    g.drawImage(menuwords, x-52*index, y, Graphics.TOP|Graphics.LEFT);
    g.setClip(0, 0, 128, 128);
  }

  /**
   * A stage is won as soon as no slot needs an item. Otherwise time drops only on frames where
   * animFlag is 0, which is every other game frame because moveAnim toggles it. The player loses
   * when time is not above zero; penalties can take time below zero first.
   */
  private void checkWin(){
    int t=0;
    for(int i=0; i<6; i++){
      System.out.print(dimsumList[i]);
      t += dimsumList[i];
    }
    System.out.println("");
    System.out.println("total="+t);
    if(t==0){
      gamestate = 4;
      frame = 0;
      frame2 = delay;
      ns.setSound(3);
    }else if(animFlag==0){
      if(time > 0){
        time--;
      }else{
        gamestate = 3;
        frame = 0;
        frame2 = delay;
      }
    }
  }

  private void paintStage(Graphics g, int x, int y){
    int num[] = {0, 0};
    paintBTitle(g, 0, x, y);

    num[0] = (level/10) % 10;
    num[1] = level % 10;

    for(int k=0; k<2; k++){
      g.setClip(x+k*15+57, y, 15, 18);
      g.drawImage(stagenos, x+k*15-num[k]*15+57, y, Graphics.TOP|Graphics.LEFT);
    }
    g.setClip(0, 0, 128, 128);

    g.setColor(0x2f8ad9);
    g.fillRect(26, 63, 74, 40);
    g.drawImage(dimsumcase, 42, 76, Graphics.TOP|Graphics.LEFT);
    g.drawImage(casecover, 42, 71, Graphics.TOP|Graphics.LEFT);

    g.drawImage(xImg, 74, 77, Graphics.TOP|Graphics.LEFT);

    paintNumber(g, nowDimSumCase, 79, 77, 2);

    g.setColor(0xffffff);
    g.drawRect(26, 63, 74, 40);
  }

  /**
   * Character strip frames are 24 pixels: frame 0 when idle or during a penalty, frame 1 while a
   * belt key is held, and frame 2 during the catch countdown. While a key is held the joystick
   * jitters between x+16 and x+17.
   */
  private void paintMe(Graphics g, int x, int y){
    g.drawImage(machine, x+17, y+18, Graphics.TOP|Graphics.LEFT);
    if(myAction==1)
      g.drawImage(joystick, x+getRand(2)-3+17+2, y+23, Graphics.TOP|Graphics.LEFT);
    else
      g.drawImage(joystick, x+17, y+23, Graphics.TOP|Graphics.LEFT);
    g.setClip(x, y, 24, 33);
    if(lauch == 0)
      if(reduceFlag > 0)
        g.drawImage(character, x, y, Graphics.TOP|Graphics.LEFT);
      else
        g.drawImage(character, x-myAction*24, y, Graphics.TOP|Graphics.LEFT);
    else{
      g.drawImage(character, x-48, y, Graphics.TOP|Graphics.LEFT);
      lauch--;
    }
    g.setClip(0, 0, 128, 128);
  }

  /**
   * Items rise 4 pixels per frame while offy is positive, then fall 6. They move sideways by 3
   * times dir while offx lasts. An item is freed once its y passes 98, otherwise it is tested for
   * hits.
   */
  private void paintDSO(Graphics g){
    for(int i=0; i<maxDimSum; i++){
      if(DSO[i].running){
        if(DSO[i].offy > 0){
          DSO[i].offy--;
          DSO[i].y -= 4;
        }else{
          DSO[i].y += 6;
        }
        if(DSO[i].offx > 0){
          DSO[i].x += 3 * DSO[i].dir;
          DSO[i].offx--;
        }
        if(animFlag==1)
          g.drawImage(dimsumsmoke, DSO[i].x, DSO[i].y-13, Graphics.TOP|Graphics.LEFT);
        paintDimSum(g, DSO[i].id, DSO[i].x, DSO[i].y);
        if(DSO[i].y > 98)
          DSO[i].running = false;
        else
          checkTouch(i);
      }
    }
  }

  /**
   * Hit test uses a 13x4 box at the item's top against each 28x10 case box. A case hit always ends
   * the item: a matching open slot scores 100 and lowers that kind's count, and anything else
   * starts the penalty. When no case is hit, jumpers are tested.
   */
  private void checkTouch(int i){
    for(int k=0; k<nowDimSumCase; k++){
      if(isTouch(DSO[i].x, DSO[i].y, 13, 4, DSC[k].x, DSC[k].y, 28, 10) && !DSC[k].finished){
        DSO[i].running = false;
        if(DSO[i].id == DSC[k].dimsumID[0] && !DSC[k].dimsumOK[0]){
          DSC[k].removeDimSum(0);
          dimsumList[DSO[i].id]--;
          lauch = 5;
          ns.setSound(1);
          score += 100;
        }else if(DSO[i].id == DSC[k].dimsumID[1] && !DSC[k].dimsumOK[1]){
          DSC[k].removeDimSum(1);
          dimsumList[DSO[i].id]--;
          lauch = 5;
          ns.setSound(1);
          score += 100;
        }else
          reduceFlag = 10;
        if(DSC[k].finished)
          ns.setSound(2);
      }else{
        for(int m=0; m<3; m++)
          if(isTouch(DSO[i].x, DSO[i].y, 13, 4, JP[m].x, JP[m].y, 45, 27))
            switch(m){
              // Outer jumpers only send back items whose bounced value is 1, the left one with
              // argument 1 and the right one with -1. The middle one takes items with bounced 0
              // and picks either argument at random.
              case 0:
                if(DSO[i].bounced==1){
                  DSO[i].bounce(1);
                  JP[m].bounce();
                }
              break;
              case 1:
                if(DSO[i].bounced==0){
                 if(getRand(2)==0){
                   DSO[i].bounce(1);
                   JP[m].bounce();
                 }else{
                   DSO[i].bounce(-1);
                   JP[m].bounce();
                 }
                }
              break;
              case 2:
                if(DSO[i].bounced==1){
                  DSO[i].bounce(-1);
                  JP[m].bounce();
                }
              break;
            }
      }
    }
  }

  /**
   * Cases start 55 pixels apart at x = 5, 60, 115 and onward, most of them off-screen until the
   * belt moves them in. Each case gets two random kinds that may repeat, and every pick is counted
   * in dimsumList.
   */
  private void setupDimSumCase(int amount){
    for(int i=0; i<amount; i++){
      DSC[i].setPosition(i*55+5, 90);
      int p1=getRand(6);
      int p2=getRand(6);
      dimsumList[p1]++;
      dimsumList[p2]++;
      DSC[i].create(p1, p2);
    }
  }

  /**
   * The 5-unit time penalty is taken only on the first frame of the 10-frame penalty, while
   * reduceFlag is still 10.
   */
  private void paintReduce(Graphics g, int x, int y){
    if(reduceFlag > 0){
      if(reduceFlag==10){
        time -= 5;
        ns.setSound(6);
      }
      reduceFlag--;
      g.drawImage(reduces, x, y, Graphics.TOP|Graphics.LEFT);
    }
  }

  private void paintDimSum(Graphics g, int id, int x, int y){
    g.setClip(x, y, 19, 12);
    g.drawImage(alldimsum, x-id*19, y, Graphics.TOP|Graphics.LEFT);
    g.setClip(0, 0, 128, 128);
  }

  /**
   * Belt movement is stopped once the first case passes x 93 going right or the last case passes x
   * 12 going left, so some cases stay reachable. The zero-count check keeps DSC[-1] from being
   * read.
   */
  private void paintDimSumCase(Graphics g){
    // 傳送帶動畫

    if(DSC[0].x > 93 && beltDir==1){
      beltDir = 0;
      myAction = 0;
    }else
    if(nowDimSumCase != 0 && DSC[nowDimSumCase-1].x < 12 && beltDir==-1){
      beltDir = 0;
      myAction = 0;
    }

    for(int i=0; i<nowDimSumCase; i++){
      DSC[i].move(beltDir, S.move_speed);
      g.drawImage(dimsumcase, DSC[i].x, DSC[i].y, Graphics.TOP|Graphics.LEFT);
      if(DSC[i].finished){
        // Finished cases show a flickering flame and a lid. The steam drawn on alternate frames
        // stays out of step with the item smoke drawn in paintDSO.
        g.drawImage(fire, DSC[i].x-2+getRand(3)-2, DSC[i].y+12, Graphics.TOP|Graphics.LEFT);
        g.drawImage(casecover, DSC[i].x, DSC[i].y-5, Graphics.TOP|Graphics.LEFT);
        if(animFlag==0)
          g.drawImage(stream, DSC[i].x-6+getRand(3)-2, DSC[i].y-17, Graphics.TOP|Graphics.LEFT);
      }else{
        g.drawImage(dimsumbox, DSC[i].x-4, DSC[i].y+17, Graphics.TOP|Graphics.LEFT);
        // Open slots are drawn in the box below the case; filled slots are drawn on top of it.
        if(!DSC[i].dimsumOK[0])
          paintDimSum(g, DSC[i].dimsumID[0], DSC[i].x+1, DSC[i].y+20);
        else
          paintDimSum(g, DSC[i].dimsumID[0], DSC[i].x+1, DSC[i].y-2);
        if(!DSC[i].dimsumOK[1])
          paintDimSum(g, DSC[i].dimsumID[1], DSC[i].x+17, DSC[i].y+20);
        else
          paintDimSum(g, DSC[i].dimsumID[1], DSC[i].x+17-4, DSC[i].y-2);
      }
    }
  }

  private void paintRoll(Graphics g, int index, int x, int y){
    g.setClip(x, y, 4, 4);
    g.drawImage(roll, x-index*4, y, Graphics.TOP|Graphics.LEFT);
    g.setClip(0, 0, 128, 128);
  }

  /**
   * Belt tiles are drawn from i = -1 so that an offset of up to 28 pixels still leaves no gap at
   * the left edge. The 27 rollers at 5-pixel spacing pick random frames only while the belt moves.
   */
  private void paintBelt(Graphics g, int x, int y){
    beltFlag += beltDir * S.move_speed;
    if(beltFlag < 0)
      beltFlag = 28;
    else if(beltFlag > 28)
      beltFlag = 0;
    for(int i=0; i<=4; i++)
      g.drawImage(base, x+i*28, y, Graphics.TOP|Graphics.LEFT);
    for(int i=-1; i<=4; i++)
      g.drawImage(belt, x+i*28+beltFlag, y, Graphics.TOP|Graphics.LEFT);
    for(int i=0; i<=26; i++){
      if(beltDir == 0)
        paintRoll(g, 0, x+i*5, y+9);
      else
        paintRoll(g, getRand(4), x+i*5, y+9);
    }
  }

  private void clearBG(Graphics g){
    g.setColor(0x000000);
    g.fillRect(0, 0, 128, 128);
  }

  public void moveAnim(){
    if(animFlag==0)
      animFlag = 1;
    else
      animFlag = 0;
  }

  /**
   * Each call paints one frame and advances the state, so state changes here take effect on the
   * following paint.
   */
  public void paint(Graphics g){
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    clearBG(g);

    switch(gamestate){
      case -100: // please wait
        g.setColor(0x000000);
        g.fillRect(0, 0, 128, 128);
        g.setColor(0xffffff);
        g.drawString("Please Wait", 64, 60, Graphics.TOP|Graphics.HCENTER);
        // Exit is put off to the next paint so the wait message is drawn before destroyApp runs.
        gamestate=-101;
      break;
      case -101: // exit
        ((DimSum)midlet).destroyApp(true);
      break;
      case -10: // loading
        g.setColor(0xffffff);
        g.fillRect(0, 0, 128, 128);
        g.setColor(0x000000);
        g.drawImage(mbounce, 64, 30, Graphics.TOP|Graphics.HCENTER);
        g.drawString("Loading...", 64, 60, Graphics.TOP|Graphics.HCENTER);
        // The image load in state -9 runs on the next paint, after the loading screen has been
        // drawn.
        gamestate=-9;
      break;
      case -9: // load image
        loadImage();
	gamestate=0;
      break;
      case 0: // frontpage
        g.drawImage(frontpage, 0, 0, Graphics.TOP|Graphics.LEFT);
      break;
      case 1: // selection
        g.drawImage(gamebg, 0, 0, Graphics.TOP|Graphics.LEFT);
        g.setColor(0xffcf67);
        // Menu rows are 17 pixels apart from y = 31, in the order play, ns.ok toggle, item 2, item
        // 3, and the resume item 4 that is only drawn when prevstate is not -1.
        g.drawImage(chooser, 17, 31+17*selection, Graphics.TOP|Graphics.LEFT);
        drawMenu(g, 55, 38, 0);
        drawMenu(g, 38, 71, 1);
        if(ns.ok==false)
          drawMenu(g, 45, 54, 2);
        else
          drawMenu(g, 45, 54, 3);
        drawMenu(g, 41, 88, 4);
        if(prevstate != -1)
          drawMenu(g, 45, 106, 5);
        paintButton(g, 0, 120, 2);
      break;
      case 2: // gaming
        moveAnim();
        genDSO();
        paintRunning(g);
        paintSTitle(g, 0, 1, 1);
        paintSTitle(g, 1, 77, 1);
        paintNumber(g, time, 17, 1, 3);
        paintScore(g, score, 96, 1);
        checkWin();
        paintButton(g, 0, 120, 0);
      break;
      case 3: // you lose
        paintRunning(g);
        // Mask grows one 10-pixel tile per side each frame; at frame 15 it spans 150 pixels and
        // covers the screen before the result text shows.
        paintMask(g, frame);
        if(frame == 3)
          ns.setSound(4);
        if(frame < 15){
          frame++;
        }else{
          paintBTitle(g, 2, 13, 37);
          g.setColor(0x000000);
          g.fillRect(0, 59, 128, 32);
          g.setColor(0xffffff);
          g.drawString("Total Score: " + score, 1, 70, Graphics.TOP|Graphics.LEFT);

          // After the mask is full, frame2 holds the screen for delay frames before going back to
          // the front page.
          if(frame2 > 0)
            frame2 --;
          else{
            if(needRanking(score)){
              ((DimSum)midlet).enterName();
              tomain();
            }else
              tomain();
          }
        }
      break;
      case 4: // stage complete
        paintRunning(g);
        paintMask(g, frame);
        if(frame < 15){
          frame++;
        }else{
          // frame2 counts from delay down to -10, holding the result for 18 frames.
          if(frame2 > -10)
             frame2 --;
          else{
              gamestate = 5;
              frame2 = delay;
          }

          paintBTitle(g, 1, 24, 39);
          g.setColor(0x000000);
          g.fillRect(0, 59, 128, 32);
          g.setColor(0xffffff);
          g.drawString("Stage Score: "+ (score-prevScore), 1, 70, Graphics.TOP|Graphics.LEFT);
          // Bonus is 300-(200-time), i.e. 100 plus time left: 150 time left gives 250.
          g.drawString("Bonus: " + (300-(200-time)), 1, 60, Graphics.TOP|Graphics.LEFT);
          g.drawString("Total Score: " + (300-(200-time)+score), 1, 80, Graphics.TOP|Graphics.LEFT);
          g.drawRect(0, 59, 128, 32);
        }
      break;
      case 5: // new stage
        paintRunning(g);
        paintMask(g, frame);
        // Runs only on the first frame of this state, when frame2 still equals delay. The bonus is
        // added before levelup resets time to 200, and it is skipped for level 0 because a new
        // game enters here with nothing to reward.
        if(frame2 == delay){
          if(level != 0){
            score += 300-(200-time);
            prevScore=score;
          }
          levelup();
        }
        paintStage(g, 22, 34);
        if(frame2 > 0){
          frame2--;
        }else{
          gamestate = 2;
          frame2 = delay;
        }
      break;
    }
    if(gamestate >= 0)
      paintButton(g, 107, 120, 1);
  }

  private void paintRunning(Graphics g){
    paintDoor(g);
    g.drawImage(gamebg, 0, 0, Graphics.TOP|Graphics.LEFT);
    paintAllJumper(g);
    paintMe(g, 41, 53);
    if(gamestate != 3)
       paintDSO(g);
    paintBelt(g, 0, 100);
    paintDimSumCase(g);
    paintReduce(g, 48, 48);
  }

  /**
   * Covers an upto-by-upto square of 10-pixel tiles from the top-left corner.
   */
  private void paintMask(Graphics g, int upto){
    for(int i=0; i<upto; i++)
      for(int k=0; k<upto; k++)
        g.drawImage(gamemask, k*10, i*10, Graphics.TOP|Graphics.LEFT);
  }

  /**
   * Returns 0..max-1; the % result takes the sign of nextInt, so Math.abs is needed to keep it
   * non-negative.
   */
  private int getRand(int max){
    return(Math.abs(rnd.nextInt() % max));
  }

  public void keyReleased(int keyCode){
    beltDir = 0;
    myAction = 0;
  }

  /**
   * Strict comparisons mean boxes that only share an edge do not count as touching.
   */
  private boolean isTouch(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2){
    return x1 < x2+w2 && x1+w1 > x2 && y1 < y2+h2 && y1+h1 > y2;
  }

  /**
   * Right soft key always starts the exit. Left soft key opens the menu from any state above 1,
   * with the cursor on the resume item, or picks the current item in the menu. Other keys go
   * through getGameAction and the current state.
   */
  public void keyPressed(int keyCode){
    if(keyCode == FullCanvas.KEY_SOFT2){
      gamestate = -100;
    }else if(keyCode == FullCanvas.KEY_SOFT1){
      if(gamestate>1){
        prevstate = gamestate;
        gamestate = 1;
        selection = 4;
      }else if(gamestate==1)
        switch(selection){
          case 0:
            // A new game enters the new-stage state with level 0 and no cases; its levelup makes
            // level 1 with 2 cases.
            gamestate = 5;
            level = 0;
            score = 0;
            frame2 = delay;
            nowDimSumCase = 0;
            prevScore = 0;
          break;
          case 1:
            if(ns.ok)
              ns.ok = false;
            else
              ns.ok = true;
          break;
          case 2:
            ((DimSum)midlet).showForm();
          break;
          case 3:
            ((DimSum)midlet).showScore();
          break;
          case 4:
            // From the front page the item at index 4 starts a new game, otherwise it returns to
            // the saved state.
            if(prevstate==-1){
              gamestate = 5;
              level = 0;
              score = 0;
              frame2 = delay;
              nowDimSumCase = 0;
              prevScore = 0;
            }else
              gamestate = prevstate;
          break;
        }
    }else{

    int newKeyCode = getGameAction(keyCode);

    switch(gamestate){
      case 0: // splash
        prevstate = -1;
        gamestate = 1;
        selection = 0;
      break;
      case 1: // choose
        switch(newKeyCode){
          // Cursor wraps around 0..3 or, when prevstate is set, around 0..4.
          case Canvas.UP:
            if(selection > 0)
              selection--;
            else
              if(prevstate != -1)
                selection = 4;
              else
                selection = 3;
          break;
          case Canvas.DOWN:
            if(prevstate != -1)
              if(selection < 4)
                selection++;
              else
                selection = 0;
            else
              if(selection < 3)
                selection++;
              else
                selection = 0;
          break;
        }
      break;
      case 2: // game
        switch(newKeyCode){
          case Canvas.LEFT:
            beltDir = -1;
            myAction = 1;
          break;
          case Canvas.RIGHT:
            beltDir = 1;
            myAction = 1;
          break;
        }
      break;
      case 3: // you lose
        if(frame == 15){

        }
      break;
      case 4: // stage complete
        if(frame == 15){

        }
      break;
    }
    }
  }
}
