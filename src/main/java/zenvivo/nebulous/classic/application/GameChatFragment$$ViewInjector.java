/*
 * Binds the game-chat screen's list, send button, input field and mode spinner from an inflated
 * view into a GameChatFragment. inject finds each view by id and casts it to its widget type.
 * reset nulls those four fields.
 */
package zenvivo.nebulous.classic.application;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class GameChatFragment$$ViewInjector implements Injector<GameChatFragment> {
  /**
   * A missing view or wrong type makes the Finder fail with a message naming the field.
   */
  @Override public void inject(Finder finder, GameChatFragment target, Object source) {
    target.lvChat = (ListView) finder.castView(finder.findRequiredView(source, R.id.lvChat, "field 'lvChat'"), R.id.lvChat, "field 'lvChat'");
    target.ibSend = (ImageButton) finder.castView(finder.findRequiredView(source, R.id.ibSend, "field 'ibSend'"), R.id.ibSend, "field 'ibSend'");
    target.etMessageToSend = (EditText) finder.castView(finder.findRequiredView(source, R.id.etMessageToSend, "field 'etMessageToSend'"), R.id.etMessageToSend, "field 'etMessageToSend'");
    target.sChatMode = (Spinner) finder.castView(finder.findRequiredView(source, R.id.sChatMode, "field 'sChatMode'"), R.id.sChatMode, "field 'sChatMode'");
  }

  /**
   * Nulls exactly the fields inject set.
   */
  @Override public void reset(GameChatFragment target) {
    target.lvChat = null;
    target.ibSend = null;
    target.etMessageToSend = null;
    target.sChatMode = null;
  }
}
