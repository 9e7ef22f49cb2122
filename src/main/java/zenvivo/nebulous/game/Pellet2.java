/*
 * Small circle carrying colour, owner, team, velocity and eaten state; smooth eases its drawn
 * position and size toward the real ones.
 */
package zenvivo.nebulous.game;

public class Pellet2 extends Circle
{
  public int colorId;
  public boolean flagged;
  public float targetX;
  public float targetY;
  public float size = 0.0F;
  public boolean visible;
  public float velocityX = 0.0F;
  public float velocityY = 0.0F;
  public boolean eaten = false;
  public int ownerId = -1;
  public int teamId = -1;
  
  public Pellet2(int colorId, float x, float y, boolean flagged)
  {
    super(x, y, 15.65F);
    this.colorId = colorId;
    this.flagged = flagged;
  }
  
  // Eases the drawn position and size halfway toward the actual values, snapping when they are far apart.
  public void smooth()
  {
    oldX += (x - oldX) / 2.0F;
    oldY += (y - oldY) / 2.0F;
    size += (radius - size) / 2.0F;
    
    // Example: oldX 0 and x 100 becomes 50 after halving, which is still more than 25 away, so it
    // snaps to 100.
    if (Math.abs(oldX - x) > 25.0F) {
      oldX = x;
    }
    if (Math.abs(oldY - y) > 25.0F) {
      oldY = y;
    }
    // This threshold is one third of the default radius of 15.65.
    if (Math.abs(size - radius) > 5.2166667F) {
      size = radius;
    }
  }
}
