/*
 * Binds the friend-chat screen's five widgets from an inflated view into a FriendChatFragment's
 * fields, and clears them again. The fragment's ButterKnife.inject call in onCreateView leads to
 * inject. inject looks up each view by resource id and casts it to the field's widget type. reset
 * nulls the same fields.
 */
package zenvivo.nebulous.classic.application;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class FriendChatFragment$$ViewInjector implements Injector<FriendChatFragment> {
  /**
   * Each lookup is required: a view that is missing from source, or is of the wrong widget type,
   * makes the Finder fail with a message naming the field. The layout must therefore hold all five
   * ids.
   */
  @Override public void inject(Finder finder, FriendChatFragment target, Object source) {
    target.tvChatName = (TextView) finder.castView(finder.findRequiredView(source, R.id.tvChatName, "field 'tvChatName'"), R.id.tvChatName, "field 'tvChatName'");
    target.lvChat = (ListView) finder.castView(finder.findRequiredView(source, R.id.lvChat, "field 'lvChat'"), R.id.lvChat, "field 'lvChat'");
    target.bDone = (Button) finder.castView(finder.findRequiredView(source, R.id.bDone, "field 'bDone'"), R.id.bDone, "field 'bDone'");
    target.ibSend = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibSend, "field 'ibSend'"), R.id.ibSend, "field 'ibSend'");
    target.etMessageToSend = (EditText) finder.castView(finder.findRequiredView(source, R.id.etMessageToSend, "field 'etMessageToSend'"), R.id.etMessageToSend, "field 'etMessageToSend'");
  }

  /**
   * Nulls exactly the fields that inject set; using them afterwards needs a fresh inject.
   */
  @Override public void reset(FriendChatFragment target) {
    target.tvChatName = null;
    target.lvChat = null;
    target.bDone = null;
    target.ibSend = null;
    target.etMessageToSend = null;
  }
}
