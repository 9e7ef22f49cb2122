/*
 * Shows lobby chat and sends in the mode chosen on the spinner: public chat, or clan chat when a
 * clan exists. The fragment is a lobby ConnectionListener only between onResume and onPause.
 * onEvent hands each incoming message that passes the selectedIds check to the UI thread. Tapping
 * a row looks up that row's name and id and asks whether to mute the sender. After each send the
 * button stays disabled for 2.5 s. refreshChatMode reconciles the mode with clan membership.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ConnectionListener;
import zenvivo.nebulous.game.GroupType;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GameChatFragment
 extends Fragment
 implements View.OnClickListener,AdapterView.OnItemClickListener,ConnectionListener{
	public static final String TAG=GameChatFragment.class.getName();
	MainActivity activity;
	
	@InjectView(R.id.lvChat) ListView lvChat;
	ArrayAdapter adapter;
	
	@InjectView(R.id.ibSend) ImageButton ibSend;
	@InjectView(R.id.etMessageToSend) EditText etMessageToSend;
	@InjectView(R.id.sChatMode) Spinner sChatMode;
	
	/**
	 * names and ids are indexed like the adapter's rows: onItemClick reads both by the tapped
	 * position, and clearMessages empties all three together.
	 */
	List names;//contains the list of names which is the same as in the list view, for mute purposes only
	List ids;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_game_chat, container, false);
		ButterKnife.inject(this, v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ibSend.setOnClickListener(this);
		
		adapter=new ArrayAdapter<String>(activity,R.layout.item_chat_message);
		names=new ArrayList<String>();
		ids=new ArrayList<Integer>();
		lvChat.setAdapter(adapter);
		lvChat.setOnItemClickListener(this);
		
		ArrayAdapter spinnerAdapter=new ArrayAdapter<String>(getActivity(),R.layout.chat_spinner_item
				,new String[]{getResources().getString(R.string.Public),getResources().getString(R.string.Clan)});
		sChatMode.setAdapter(spinnerAdapter);
		// The selection is the mode's GroupType ordinal, so spinner entries line up with those
		// ordinals. Without a Settings instance it falls back to PUBLIC.
		sChatMode.setSelection(Settings.instance==null?GroupType.PUBLIC.ordinal():Settings.instance.chatMode.ordinal());
		sChatMode.setOnItemSelectedListener(new GameChatSpinnerListener(this));
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(MainActivity)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity=null;
	}
	
	@Override
	public void onClick(View v){
		if(v==ibSend) {
			if(etMessageToSend.getText().length()>0){
				String msg=etMessageToSend.getText().toString();
				// Any other GroupType sends nothing, but the cooldown still applies.
				switch(Settings.instance.chatMode){
				case PUBLIC:
					Settings.instance.client.sendGroupLobbyChat(msg);
					break;
				case CLAN:
					if(Settings.instance.clanName==null){
						// With no clan, nothing is sent. Instead a local notice with player id -1
						// goes through onEvent as if it had arrived.
						onEvent(-1, getString(R.string.SERVER), getString(R.string.Not_in_a_clan_), GroupType.CLAN, ClanRank.INVALID);
					} else {
						Settings.instance.client.sendClanChat(msg);
					}
					break;
				default:break;
				}
			}
			etMessageToSend.setText("");
			// Same cooldown as the send path: a fresh Timer runs ChatSendReenableTask after 2500
			// ms, after cancelling any pending one.
			ibSend.setEnabled(false);
			sendTimer.cancel();
			sendTimer=new Timer();
			sendTimer.schedule(new ChatSendReenableTask(this), 2500);
		}
	}
	/**
	 * Re-enables send. With no clan it forces the mode to PUBLIC and hides the spinner; otherwise
	 * it shows the spinner at the current mode.
	 */
	public void refreshChatMode(){
		ibSend.setEnabled(true);
		if(Settings.instance.clanName==null){
			Settings.instance.chatMode=GroupType.PUBLIC;
			sChatMode.setVisibility(View.GONE);
			sChatMode.setSelection(GroupType.PUBLIC.ordinal());
		}else{
			sChatMode.setVisibility(View.VISIBLE);
			sChatMode.setSelection(Settings.instance.chatMode.ordinal());
		}
	}
	
	private Timer sendTimer;
	
	@Override
	public void onResume(){
		super.onResume();
		
		sendTimer=new Timer();
		// Paired with removeLobbyListener in onPause, so events stop while paused.
		Settings.instance.client.addLobbyListener(this);
	}
	
	@Override
	public void onPause(){
		sendTimer.cancel();
		super.onPause();

		Settings.instance.client.removeLobbyListener(this);
	}
	
	/**Warning: this method runs on the thread which received the message, not in the UI thread*/
	@Override
	public void onEvent(int playerId, String name, String message,GroupType type,ClanRank rank) {
		Activity act=getActivity();
		// Drops the message when the fragment is detached (no activity) or when the sender id is
		// in Settings.instance.selectedIds.
		if(act!=null && !Settings.instance.selectedIds.contains(playerId)){
			act.runOnUiThread(new AddChatMessageRunnable(this, name, playerId, type, message, rank));
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Any exception, such as a position outside names or ids or no activity, is swallowed, and
		// the tap shows no dialog.
		try{
			String dialogName= (String) names.get(position);
			final Integer selectedId= (Integer) ids.get(position);
			new AlertDialog.Builder(getActivity())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getActivity().getResources().getString(R.string.Warning))
			.setMessage(getActivity().getResources().getString(R.string.Are_you_sure_you_want_to_mute)+": "+dialogName)
			.setPositiveButton(getActivity().getResources().getString(R.string.Yes), new AddIdOnClickListener(this, selectedId))
			.setNegativeButton(getActivity().getResources().getString(R.string.No),null)
			.show();
		}catch(Exception ex){
			return;
		}
		
		
	}
	/**
	 * Clears the rows and both parallel lists together so that positions stay aligned.
	 */
	public void clearMessages(){
		adapter.clear();
		adapter.notifyDataSetChanged();
		names.clear();
		ids.clear();
	}
}
