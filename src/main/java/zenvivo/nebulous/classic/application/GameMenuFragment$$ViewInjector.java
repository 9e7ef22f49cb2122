/*
 * Fills each view field of a GameMenuFragment from an inflated layout, and later clears them,
 * through ButterKnife's Injector contract. ButterKnife.inject(this, view) in the fragment's
 * onCreateView leads to inject. That method looks up fifteen IDs and casts each view to the
 * field's declared widget type. reset sets the same fifteen fields back to null so the fragment
 * stops holding those views. The two methods must name the same fields, and every field needs a
 * matching ID in the layout being injected.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import zenvivo.nebulous.classic.R;

public class GameMenuFragment$$ViewInjector
  implements ButterKnife.Injector<GameMenuFragment>
{
  /**
   * Each line does a required lookup: if the layout lacks one of these IDs, the finder fails with
   * a message naming the field. castView fails the same way when the view it finds is not of the
   * field's type. source is the root view handed to ButterKnife.inject.
   */
  public void inject(ButterKnife.Finder finder, GameMenuFragment target, Object source)
  {
    target.etName = ((EditText)finder.castView((View)finder.findRequiredView(source, R.id.etName, "field 'etName'"), R.id.etName, "field 'etName'"));
    target.bDisconnect = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.bDisconnect, "field 'bDisconnect'"), R.id.bDisconnect, "field 'bDisconnect'"));
    target.bPlay = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.bPlay, "field 'bPlay'"), R.id.bPlay, "field 'bPlay'"));
    target.bContinue = ((Button)finder.castView((View)finder.findRequiredView(source, R.id.bContinue, "field 'bContinue'"), R.id.bContinue, "field 'bContinue'"));
    target.ibClose = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ibClose, "field 'ibClose'"), R.id.ibClose, "field 'ibClose'"));
    target.ibDQ = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ibDQ, "field 'ibDQ'"), R.id.ibDQ, "field 'ibDQ'"));
    target.tvGameName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tvGameName, "field 'tvGameName'"), R.id.tvGameName, "field 'tvGameName'"));
    target.ibAvatar = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ibAvatar, "field 'ibAvatar'"), R.id.ibAvatar, "field 'ibAvatar'"));
    target.bLeaderboards = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.bLeaderboards, "field 'bLeaderboards'"), R.id.bLeaderboards, "field 'bLeaderboards'"));
    target.bOptions = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.bOptions, "field 'bOptions'"), R.id.bOptions, "field 'bOptions'"));
    target.cbNamesEnabled = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cbNamesEnabled, "field 'cbNamesEnabled'"), R.id.cbNamesEnabled, "field 'cbNamesEnabled'"));
    target.cbAvatarsEnabled = ((CheckBox)finder.castView((View)finder.findRequiredView(source, R.id.cbAvatarsEnabled, "field 'cbAvatarsEnabled'"), R.id.cbAvatarsEnabled, "field 'cbAvatarsEnabled'"));
    target.ibPlayers = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ibPlayers, "field 'ibPlayers'"), R.id.ibPlayers, "field 'ibPlayers'"));
    target.rlPlayers = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rlPlayers, "field 'rlPlayers'"), R.id.rlPlayers, "field 'rlPlayers'"));
    target.ivNotification = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.ivNotification, "field 'ivNotification'"), R.id.ivNotification, "field 'ivNotification'"));
  }

  /**
   * Nulls every field that inject set, in the same order, so the views can be released while the
   * fragment object lives on.
   */
  public void reset(GameMenuFragment target)
  {
    target.etName = null;
    target.bDisconnect = null;
    target.bPlay = null;
    target.bContinue = null;
    target.ibClose = null;
    target.ibDQ = null;
    target.tvGameName = null;
    target.ibAvatar = null;
    target.bLeaderboards = null;
    target.bOptions = null;
    target.cbNamesEnabled = null;
    target.cbAvatarsEnabled = null;
    target.ibPlayers = null;
    target.rlPlayers = null;
    target.ivNotification = null;
  }
}
