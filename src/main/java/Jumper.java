/**
 * A cloth jumper; it starts moving down at speed 1 and Gamescreen keeps it between y 30 and 60.
 * state is the cloth frame, 1 right after a bounce.
 */
public class Jumper{
  int x, y;
  int speed=1, dir=1;
  int state=0;

  public void setPosition(int x, int y){
    this.x = x;
    this.y = y;
  }

  public void setDirection(int dir, int speed){
    this.dir = dir;
    this.speed = speed;
  }

  /**
   * Only sets the frame; nothing in this class sets it back.
   */
  public void bounce(){
    state = 1;
  }
}
