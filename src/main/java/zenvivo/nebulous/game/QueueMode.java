/*
 * Two queue options, PLAY and FIND_GROUP, with no extra data.
 */
package zenvivo.nebulous.game;

public enum QueueMode
{
  PLAY,  FIND_GROUP;
}
