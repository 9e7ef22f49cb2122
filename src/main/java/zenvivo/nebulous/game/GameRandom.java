/*
 * Game-wide Random with the fixed seed 0, so its sequence repeats on every run.
 */
package zenvivo.nebulous.game;

import java.util.Random;

public class GameRandom
{
  public static Random random = new Random(0L);
  
  public static boolean verbose = false;
}
