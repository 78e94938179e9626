/**
 * PlayTest expects one tick of a held key to move the belt by exactly move_speed.
 */
public class S{
  /**
   * Pixels the belt and its cases move a tick.
   */
  static final int move_speed=4;
}
