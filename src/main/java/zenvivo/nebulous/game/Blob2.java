/*
 * Keeps a circle's mass, radius and speed in step. setMass raises any value below minMass to
 * minMass and stores it as the target, then either applies it at once or leaves updateMass to ease
 * mass toward it on each call. Radius is the square root of mass, and speed falls as radius grows.
 * Both constructors go through init, which also resets position and state.
 */
package zenvivo.nebulous.game;

public abstract class Blob2 extends Circle
{
  public int typeId;
  private float mass;
  private float minMass;
  public float speedBoost = 0.0F;
  private float speedFactor;
  private float speed;
  private float targetMass;
  public float offsetX;
  public float offsetY;
  
  public Blob2()
  {
    init(-1, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
  }
  
  public Blob2(int typeId, float x, float y, float offsetX, float offsetY, float mass, float minMass, float speedFactor)
  {
    init(typeId, x, y, offsetX, offsetY, mass, minMass, speedFactor);
  }
  
  public float getRadius() {
    return radius;
  }
  
  /**
   * The delta is added to the target, not the current mass, so several calls during easing stack:
   * target 100 plus 10 twice gives 120.
   */
  public void addMass(float dm, boolean instant) {
    setMass(targetMass + dm, instant);
  }
  
  public void setMass(float newMass, boolean instant) {
    if (newMass < minMass) {
      newMass = minMass;
    }
    targetMass = newMass;
    if (instant) {
      mass = newMass;
      radius = (float)Math.sqrt(mass);
      // Example: mass 100 gives radius 10 and a speed of about 14.85 times speedFactor.
      speed = (float)(36.0F * speedFactor / Math.pow(radius, 0.3846153846153846D));
    }
  }
  
  public float getSpeed() {
    return speed;
  }
  
  public float getMass() {
    return mass;
  }
  
  public float getTargetMass() {
    return targetMass;
  }
  
  public void updateMass() { 
    if (mass != targetMass) {
      // Each call closes 20% of the gap, e.g. 0 toward 100 gives 20, then 36; the 0.01 snap ends
      // an approach that would otherwise never finish.
      mass += (targetMass - mass) * 0.2F;
      if (Math.abs(mass - targetMass) < 0.01F) {
        mass = targetMass;
      }
      radius = (float)Math.sqrt(mass);
      speed = (float)(35.0F * speedFactor / Math.pow(radius, 0.37037037037037035D));
    }
  }
  
  public void init(int typeId, float x, float y, float offsetX, float offsetY, float mass, float minMass, float speedFactor)
  {
    super.reset(x, y, radius);
    
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.typeId = typeId;
    speedBoost = 0.0F;
    this.minMass = minMass;
    this.speedFactor = speedFactor;
    
    setMass(mass, true);
  }
}
