/*
 * Binds the chat-setup form's name field, capacity spinner, hidden checkbox and two buttons into
 * ChatSetupFragment, and reset clears them.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class ChatSetupFragment$$ViewInjector
  implements Injector<ChatSetupFragment>
{
  public void inject(Finder finder, ChatSetupFragment target, Object source)
  {
    // Each lookup is required, so a missing id or a view of the wrong widget type fails here, with
    // the quoted field name in the message.
    target.etName = ((EditText)finder.castView(finder.findRequiredView(source, R.id.etName, "field 'etName'"), R.id.etName, "field 'etName'"));
    target.sMaxPeople = ((Spinner)finder.castView(finder.findRequiredView(source, R.id.sMaxPeople, "field 'sMaxPeople'"), R.id.sMaxPeople, "field 'sMaxPeople'"));
    target.bCreate = ((Button)finder.castView(finder.findRequiredView(source, R.id.bCreate, "field 'bCreate'"), R.id.bCreate, "field 'bCreate'"));
    target.bCancel = ((Button)finder.castView(finder.findRequiredView(source, R.id.bCancel, "field 'bCancel'"), R.id.bCancel, "field 'bCancel'"));
    target.cbHidden = ((CheckBox)finder.castView(finder.findRequiredView(source, R.id.cbHidden, "field 'cbHidden'"), R.id.cbHidden, "field 'cbHidden'"));
  }

  public void reset(ChatSetupFragment target)
  {
    // Nulling the fields releases the fragment's references to the discarded view tree.
    target.etName = null;
    target.sMaxPeople = null;
    target.bCreate = null;
    target.bCancel = null;
    target.cbHidden = null;
  }
}
