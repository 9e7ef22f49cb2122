/*
 * Goals pairing a GoalType ordinal with a target and a time limit in milliseconds. A static block
 * collects the predefined goals into goalsById for lookup by type id. Equality and hashing use
 * typeId alone, so two goals of the same type are equal whatever their target or time.
 */
package zenvivo.nebulous.game;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Goal
  implements Serializable
{
  /**
   * typeId comes from the GoalType ordinal, so reordering GoalType changes every id and every
   * goalsById key.
   */
  public static final Goal noGoal = new Goal(GoalType.NONE.ordinal(), 0, 0);
  /**
   * Example: 75000 ms is a 75-second limit, with a target of 1.
   */
  public static final Goal winFfaTime = new Goal(GoalType.WIN_FFA_TIME.ordinal(), 1, 75000);
  public static final Goal winSurvival = new Goal(GoalType.WIN_SURVIVAL.ordinal(), 1, 75000);
  public static final Goal winCtf = new Goal(GoalType.WIN_CTF.ordinal(), 1, 40000);
  public static final Goal winTeamsTime = new Goal(GoalType.WIN_TEAMS_TIME.ordinal(), 1, 40000);
  public static final Goal winSoccer = new Goal(GoalType.WIN_SOCCER.ordinal(), 1, 20000);
  public static final Goal reachHsFfa = new Goal(GoalType.REACH_HS_FFA.ordinal(), 7500, 50000);
  public static final Goal reachHsTeams = new Goal(GoalType.REACH_HS_TEAMS.ordinal(), 15000, 30000);
  public static final Goal collectXDots = new Goal(GoalType.COLLECT_X_DOTS.ordinal(), 150, 40000);
  public static final Goal absorbXBlobs = new Goal(GoalType.ABSORB_X_BLOBS.ordinal(), 25, 40000);
  private static final ArrayList<Goal> goals = new ArrayList();
  public static final Map<Integer, Goal> goalsById;
  public final int typeId;
  public final int target;
  public final int timeMs;
  
  public Goal(int typeId, int target, int timeMs)
  {
    this.typeId = typeId;
    this.target = target;
    this.timeMs = timeMs;
  }
  


  @Override
  public boolean equals(Object other)
  {
    return (other != null) && ((other instanceof Goal)) && (typeId == ((Goal) other).typeId);
  }
  

  @Override
  public int hashCode()
  {
    return Integer.valueOf(typeId).hashCode();
  }
  
  static {
    goals.add(noGoal);
    goals.add(winFfaTime);
    goals.add(winSurvival);
    goals.add(winCtf);
    goals.add(winTeamsTime);
    goals.add(winSoccer);
    goals.add(reachHsFfa);
    goals.add(reachHsTeams);
    goals.add(collectXDots);
    goals.add(absorbXBlobs);
    
    goalsById = new HashMap();
    

    // The type ids here are distinct; a second goal with the same typeId would replace the first
    // in the map.
    for (Goal goal : goals) {
      goalsById.put(Integer.valueOf(goal.typeId), goal);
    }
  }
}
