/*
 * Shows a one-to-one chat with a friend. onViewCreated resolves the channel from the "friendID"
 * argument, marks it read and wires the widgets. onResume refills the list from the channel's
 * stored messages and registers the fragment as the activity's validator. onPause undoes that.
 * Incoming messages reach validate, which passes matching ones to the UI thread. Outgoing ones go
 * to the server, the channel history and the list, and then the send button pauses for 2.5 s.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.ChatChannel;
import zenvivo.nebulous.game.StringValidator;

import java.util.List;
import java.util.Timer;

public class FriendChatFragment extends Fragment implements View.OnClickListener,StringValidator{
	public static final String TAG=FriendChatFragment.class.getName();
	/**
	 * Set in onAttach and nulled in onDetach; validate checks it for null before use.
	 */
	MainActivity activity;
	
	ChatChannel channel;
	
	@InjectView(R.id.tvChatName) TextView tvChatName;
	@InjectView(R.id.lvChat) ListView lvChat;
	ArrayAdapter adapter;
	
	@InjectView(R.id.bDone) Button bDone;
	@InjectView(R.id.ibSend) ImageButton ibSend;
	@InjectView(R.id.etMessageToSend) EditText etMessageToSend;
	
	public static Screen screen = Screen.PLAYERS_MENU;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_friend_chat, container, false);
		ButterKnife.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// A missing "friendID" key reads as 0 from the Bundle.
		channel = Settings.instance.counters.findChannel(getArguments().getInt("friendID"));
		if(channel==null){
			// Placeholder channel with id -1, so later code can use channel without null checks.
			channel=new ChatChannel(-1,"ERROR");
		}
		// Opening the chat marks the channel as read.
		channel.hasNewMessages=false;
		
		bDone.setOnClickListener(this);
		ibSend.setOnClickListener(this);
		
		tvChatName.setText(channel.channelName+" "+activity.getString(R.string.CHAT));
		
		// Starts empty; onResume fills it from channel.messages.
		adapter=new ArrayAdapter<String>(activity,R.layout.item_chat_message);
		lvChat.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other activity fails here with a
		// ClassCastException.
		this.activity=(MainActivity)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity=null;
	}

	@Override
	public void onClick(View v){
		if(v==bDone) activity.onBackPressed();
		
		else if(v==ibSend) {
			// Empty text is not sent, but the field reset and the send cooldown below still run.
			if(etMessageToSend.getText().length()>0){
				String msg=etMessageToSend.getText().toString();
				// Order: send to the server, record in the channel's history via counters, then
				// show locally with the account name as prefix.
				Settings.instance.client.sendFriendChat(activity.accountManager.getAccountId(),channel.channelId, msg);
				Settings.instance.counters.appendOwnMessage(channel.channelId, msg);
				addMessageToList(Settings.instance.accountName+": "+msg);
				}
			etMessageToSend.setText("");
			// Cooldown: send stays disabled until ChatSendEnableTask runs 2500 ms later. A
			// cancelled Timer cannot schedule again, so a new one replaces it, and cancelling the
			// old one drops any earlier pending task.
			ibSend.setEnabled(false);
			sendTimer.cancel();
			sendTimer=new Timer();
			sendTimer.schedule(new ChatSendEnableTask(this), 2500);
		}
	}
	
	/**
	 * Created in onResume and cancelled in onPause; onClick depends on onResume having created it.
	 */
	private Timer sendTimer;
	
	@Override
	public void onResume(){
		super.onResume();

		// While resumed, the activity routes incoming friend messages to validate.
		activity.validator=this;

		sendTimer=new Timer();
		// Clearing before refilling means a return to this screen shows the history once, without
		// duplicates.
		adapter.clear();
		for(String text:(List<String>)channel.messages){
			adapter.add(text);
		}
	}
	
	@Override
	public void onPause(){
		sendTimer.cancel();
		super.onPause();

		// The no-op validator keeps messages from being routed to a paused fragment.
		activity.validator=MainActivity.NO_OP_LISTENER;
	}

	@Override
	public boolean validate(int senderId, int recipientId, String text) {
		// Accepts only messages addressed to this account and sent by this channel's friend, and
		// returns true when it took the message. The append is posted because adapter and list
		// changes belong on the UI thread.
		if(activity!=null
		&& recipientId==activity.accountManager.getAccountId()
		&& senderId==channel.channelId){
			activity.runOnUiThread(new AppendChatMessageRunnable(this, text));
			return true;
		} else {
			return false;
		}
	}
	
	final void addMessageToList(String text){
		// Caps the list at 100 rows. With 100 rows, item 0 is removed (99) and the new one added
		// (100), so the count never passes 100.
		if(adapter.getCount()>=100){
			adapter.remove(adapter.getItem(0));
		}
		adapter.add(text);
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row, the last index.
		lvChat.setSelection(adapter.getCount()-1);
	}
}
