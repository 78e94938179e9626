import javax.microedition.media.Manager;

/**
 * The game's sounds, one tone each: 0 title, 1 dim sum caught, 2 case finished, 3 stage
 * complete, 4 game over, 5 new stage, 6 time penalty.
 */
public class Nsound{
  boolean ok=true;
  /**
   * note[i] and length[i] belong to sound i, so both arrays must keep the same order and size.
   */
  private static final int note[] = {72, 79, 84, 88, 48, 76, 55};
  private static final int length[] = {300, 80, 200, 500, 700, 250, 150};

  public void setSound(int id){
    if(ok){
      try{
        // Volume 80 of 0 to 100. A failed tone or an id outside 0 to 6 is dropped silently.
        Manager.playTone(note[id], length[id], 80);
      }catch(Exception e){}
    }
  }

  public boolean getState(){
    return ok;
  }
}
