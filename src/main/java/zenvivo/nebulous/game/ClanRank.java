/*
 * Clan ranks with a numeric power and one-step promotion and demotion; INVALID has power 0 and
 * maps to itself both ways.
 */
package zenvivo.nebulous.game;

public enum ClanRank
{
  INVALID,  MEMBER,  ADMIN,  LEADER,  ELDER;
  
  public static ClanRank[] all = values();
  
  /**
   * Power order differs from declaration order: ELDER sits between MEMBER and ADMIN, so compare
   * ranks with getPower, not ordinal().
   */
  public int getPower() { int power = 0;
    
    switch (this) {
    case ADMIN: 
      power = 3;
      break;
    case LEADER: 
      power = 4;
      break;
    case ELDER: 
      power = 2;
      break;
    case MEMBER: 
      power = 1;
      break;
    case INVALID: 
    default: 
      break;
    }
    return power;
  }
  
  /**
   * LEADER is the top and promotes to itself.
   */
  public ClanRank promote() {
    ClanRank rank;
    switch (this) {
    case ADMIN: 
      rank = LEADER;
      break;
    case LEADER: 
      rank = LEADER;
      break;
    case ELDER: 
      rank = ADMIN;
      break;
    case MEMBER: 
      rank = ELDER;
      break;
    case INVALID: 
    default: 
      rank = INVALID;
    }
    return rank;
  }
  
  /**
   * Demoting a MEMBER yields INVALID.
   */
  public ClanRank demote() {
    ClanRank rank;
    switch (this) {
    case ADMIN: 
      rank = ELDER;
      break;
    case LEADER: 
      rank = ADMIN;
      break;
    case ELDER: 
      rank = MEMBER;
      break;
    case MEMBER: 
      rank = INVALID;
      break;
    case INVALID: 
    default: 
      rank = INVALID;
    }
    return rank;
  }
}
