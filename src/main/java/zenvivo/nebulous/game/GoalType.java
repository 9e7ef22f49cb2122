/*
 * Goal kinds; Goal uses each ordinal as its typeId, so the order matters.
 */
package zenvivo.nebulous.game;

public enum GoalType
{
  NONE,  WIN_FFA_TIME,  WIN_TEAMS_TIME,  WIN_CTF,  WIN_SURVIVAL,  WIN_SOCCER,  REACH_HS_FFA,  REACH_HS_TEAMS,  COLLECT_X_DOTS,  ABSORB_X_BLOBS;
}
