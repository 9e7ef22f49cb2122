package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.StringValidator;

final class NoOpCallback
  implements StringValidator
{
  @Override
  public boolean validate(int position, int field, String text)
  {
    // Rejects every input, whatever the arguments.
    return false;
  }
}
