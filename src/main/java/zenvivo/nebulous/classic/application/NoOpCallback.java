package zenvivo.nebulous.classic.application;

import zenvivo.nebulous.game.StringValidator;

final class NoOpCallback
  implements StringValidator
{
  @Override
  public boolean validate(int paramInt1, int paramInt2, String paramString)
  {
    // Rejects every input, whatever the arguments.
    return false;
  }
}
