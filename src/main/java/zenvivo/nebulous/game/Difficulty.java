/*
 * Bot difficulty levels; all caches values() so it is not copied on each use.
 */
package zenvivo.nebulous.game;

public enum Difficulty
{
  EASY,  MEDIUM,  HARD;
  
  public static final Difficulty[] all = values();
}
