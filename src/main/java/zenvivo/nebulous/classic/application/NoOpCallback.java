/*
 * A StringValidator whose validate ignores its arguments and always returns false.
 */
package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.StringValidator;

final class NoOpCallback
  implements StringValidator
{
  @Override
  public boolean validate(int senderId, int recipientId, String text)
  {
    return false;
  }
}
