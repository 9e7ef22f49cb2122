/*
 * Binds the seven views of the avatar screen into AvatarFragment's fields and clears them again.
 * ButterKnife.inject on the fragment reaches inject here, and reset nulls the same fields.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class AvatarFragment$$ViewInjector
  implements Injector<AvatarFragment>
{
  public void inject(Finder finder, AvatarFragment target, Object source)
  {
    // Each lookup is required, so a layout without one of these ids fails here with the quoted
    // field name in the error. The field is not left null for onViewCreated to dereference.
    target.bFlag1 = ((Button)finder.castView(finder.findRequiredView(source, R.id.bFlag1, "field 'bFlag1'"), R.id.bFlag1, "field 'bFlag1'"));
    target.bFlag2 = ((Button)finder.castView(finder.findRequiredView(source, R.id.bFlag2, "field 'bFlag2'"), R.id.bFlag2, "field 'bFlag2'"));
    target.bSciFi = ((Button)finder.castView(finder.findRequiredView(source, R.id.bSciFi, "field 'bSciFi'"), R.id.bSciFi, "field 'bSciFi'"));
    target.bMisc1 = ((Button)finder.castView(finder.findRequiredView(source, R.id.bMisc1, "field 'bMisc1'"), R.id.bMisc1, "field 'bMisc1'"));
    target.bMisc2 = ((Button)finder.castView(finder.findRequiredView(source, R.id.bMisc2, "field 'bMisc2'"), R.id.bMisc2, "field 'bMisc2'"));
    target.bMisc3 = ((Button)finder.castView(finder.findRequiredView(source, R.id.bMisc3, "field 'bMisc3'"), R.id.bMisc3, "field 'bMisc3'"));
    target.gvAvatar = ((GridView)finder.castView(finder.findRequiredView(source, R.id.gvAvatar, "field 'gvAvatar'"), R.id.gvAvatar, "field 'gvAvatar'"));
  }

  public void reset(AvatarFragment target)
  {
    // Clearing the references drops the fragment's hold on the discarded view tree.
    target.bFlag1 = null;
    target.bFlag2 = null;
    target.bSciFi = null;
    target.bMisc1 = null;
    target.bMisc2 = null;
    target.bMisc3 = null;
    target.gvAvatar = null;
  }
}
