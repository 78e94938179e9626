/**
 * A falling dim sum. A bounce sends it up for offy ticks and sideways in dir for offx ticks;
 * bounced counts the bounces, which decide the jumpers that take it.
 */
public class DimSumObject{
  int x, y, id;
  int dir, offx, offy;
  int bounced;
  boolean running;

  public void create(int x, int y, int id){
    this.x = x;
    this.y = y;
    this.id = id;
    dir = 0;
    offx = 0;
    offy = 0;
    bounced = 0;
    running = true;
  }

  /**
   * Each bounce restarts both offsets at 10 and 6, so a later bounce replaces whatever movement
   * the earlier one had left.
   */
  public void bounce(int dir){
    this.dir = dir;
    offx = 10;
    offy = 6;
    bounced++;
  }
}
