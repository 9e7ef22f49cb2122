/*
 * Group kinds; all caches values() so callers avoid a fresh array each time.
 */
package zenvivo.nebulous.game;

public enum GroupType
{
  PUBLIC,  CLAN,  ChatMode;
  
  public static final GroupType[] all = values();
}
