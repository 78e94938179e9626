/**
 * Repaints the canvas every sleepTime milliseconds; each repaint is one game tick.
 */
public class Run implements Runnable{
  private Gamescreen gs;
  int sleepTime;

  public Run(Gamescreen gs){
    this.gs = gs;
  }

  public void run(){
    // Never ends. sleepTime is read on each pass, so raising it stops the ticks.
    while(true){
      gs.repaint();
      try{
        Thread.sleep(sleepTime);
      }catch(InterruptedException e){}
    }
  }
}
