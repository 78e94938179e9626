/**
 * A steamer on the belt; it wants the two kinds in dimsumID and is finished once both are in.
 */
public class DimSumCase{
  int x, y;
  int dimsumID[] = new int[2];
  boolean dimsumOK[] = new boolean[2];
  boolean finished;

  public void setPosition(int x, int y){
    this.x = x;
    this.y = y;
  }

  public void create(int kind1, int kind2){
    dimsumID[0] = kind1;
    dimsumID[1] = kind2;
    dimsumOK[0] = false;
    dimsumOK[1] = false;
    finished = false;
  }

  /**
   * slot is 0 or 1. The case finishes only once both slots are filled, in either order, and
   * filling a slot twice changes nothing.
   */
  public void removeDimSum(int slot){
    dimsumOK[slot] = true;
    finished = dimsumOK[0] && dimsumOK[1];
  }

  public void move(int dir, int speed){
    x += dir * speed;
  }
}
