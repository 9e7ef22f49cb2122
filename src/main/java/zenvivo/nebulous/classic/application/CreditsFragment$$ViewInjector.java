/*
 * Binds CreditsFragment's version label and done button from the credits layout, and reset nulls
 * both.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class CreditsFragment$$ViewInjector
  implements Injector<CreditsFragment>
{
  public void inject(Finder finder, CreditsFragment target, Object source)
  {
    // Required lookup: a missing id fails here with the field named in the error.
    target.tvVersion = ((TextView)finder.castView(finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'"), R.id.tvVersion, "field 'tvVersion'"));
    target.bDone = ((Button)finder.castView(finder.findRequiredView(source, R.id.bDone, "field 'bDone'"), R.id.bDone, "field 'bDone'"));
  }

  public void reset(CreditsFragment target)
  {
    target.tvVersion = null;
    target.bDone = null;
  }
}
