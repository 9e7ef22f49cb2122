/*
 * Player presence states; Bot passes ONLINE; all caches values().
 */
package zenvivo.nebulous.game;

public enum Presence
{
  ONLINE,  APPEAR_OFFLINE;
  
  public static final Presence[] all = values();
}
