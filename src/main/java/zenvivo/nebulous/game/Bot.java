/*
 * Computer-controlled player whose difficulty sets its mode-switch cooldown, turn rate, speed and
 * range. setMode limits mode changes through cooldown. Each radius update refills fleeTimer, and
 * splitting is blocked until fleeTimer is exactly zero.
 */
package zenvivo.nebulous.game;

public class Bot extends Player
{
  public int level = 1;
  public float speed = 0.0F;
  public float turnRate = 0.0F;
  public float range;
  public float cooldown = 0.0F;
  public float fleeTimer = 0.0F;
  private BotMode botMode = BotMode.MEANDERING;
  
  /**
   * Copied into cooldown on every accepted mode change, so HARD bots may switch modes three times
   * as often as EASY ones.
   */
  private float speedFactor;
  
  public Bot(int id, String name, int startingMass, float x, float y, Difficulty difficulty, GameMode mode, Visibility vis)
  {
    super(id, id, -2, startingMass, name, x, y, mode, vis, Presence.ONLINE, "");
    
    switch (difficulty) {
    case HARD: 
      speedFactor = 0.33333334F;
      turnRate = 4.0F;
      speed = 9.0F;
      range = 2.0F;
      break;
    case MEDIUM: 
      speedFactor = 0.6666667F;
      turnRate = 5.0F;
      speed = 7.0F;
      range = 2.0F;
      break;
    case EASY: 
    default: 
      speedFactor = 1.0F;
      turnRate = 6.0F;
      speed = 5.0F;
      range = 2.0F;
      break;
    }
  }
  
  /**
   * Re-initializes an existing bot the way the constructor does; the difficulty table is repeated
   * here, so both switches must be kept in step.
   */
  public void reset(int id, String name, int startingMass, float x, float y, Difficulty difficulty, GameMode mode, Visibility vis)
  {
    super.initPlayer(id, id, -2, startingMass, name, x, y, mode, vis, Presence.ONLINE, "");
    
    level = 1;
    cooldown = 0.0F;
    fleeTimer = 0.0F;
    
    botMode = BotMode.MEANDERING;
    switch (difficulty) {
    case HARD: 
      speedFactor = 0.33333334F;
      turnRate = 4.0F;
      speed = 9.0F;
      range = 2.0F;
      break;
    case MEDIUM: 
      speedFactor = 0.6666667F;
      turnRate = 5.0F;
      speed = 7.0F;
      range = 2.0F;
      break;
    case EASY: 
    default: 
      speedFactor = 1.0F;
      turnRate = 6.0F;
      speed = 5.0F;
      range = 2.0F;
      break;
    }
  }
  
  public BotMode getMode() {
    return botMode;
  }
  
  public void setMode(BotMode mode) {
    // Rejects a repeat of the current mode and any change while cooldown is above zero.
    if ((botMode != mode) && (!(cooldown > 0.0F))) {
      cooldown = speedFactor;
      botMode = mode;
    }
  }
  
  @Override
  public void updateRadius()
  {
    super.updateRadius();
    fleeTimer = range;
  }
  

  @Override
  public boolean canSplit() { return (fleeTimer == 0.0F) && (super.canSplit()); }
}
