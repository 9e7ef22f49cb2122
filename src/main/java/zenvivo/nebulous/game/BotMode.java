/*
 * Behaviour states a Bot can hold; a Bot starts in MEANDERING.
 */
package zenvivo.nebulous.game;

public enum BotMode
{
  MEANDERING,  CHASING,  FLEEING;
}
