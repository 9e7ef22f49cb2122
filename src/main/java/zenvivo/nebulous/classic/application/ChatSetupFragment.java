/*
 * Lets the player name a chat lobby, pick its capacity from 2 to 20 and mark it hidden, then asks
 * the client to create a group lobby. The name and capacity live in Settings: the text watcher and
 * validateName write the name, the spinner writes maxPlayersChat, and onPause saves settings.
 * While resumed, the fragment listens for connection state changes and hands each one to the UI
 * thread.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.AbstractGameServer;
import zenvivo.nebulous.game.ConnectionListener2;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.Difficulty;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.MapSize;

import java.util.ArrayList;
import java.util.List;

public class ChatSetupFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, ConnectionListener2
{
public static final String TAG=ChatSetupFragment.class.getName();

@InjectView(R.id.etName)	EditText etName;
@InjectView(R.id.sMaxPeople)	Spinner sMaxPeople;
@InjectView(R.id.bCreate)	Button bCreate;
@InjectView(R.id.bCancel)	Button bCancel;
@InjectView(R.id.cbHidden)	CheckBox cbHidden;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	final View ret=inflater.inflate(R.layout.fragment_chat_setup, container, false);

	ButterKnife.inject(this, ret);

	return ret;
	}

@Override
public void onViewCreated(View view, Bundle savedInstanceState)
{
	super.onViewCreated(view, savedInstanceState);

	etName.setText(Settings.instance.chatName);
	// The watcher is added after setText, so the initial text from Settings is not reported to it
	// as an edit.
	etName.addTextChangedListener(new ChatNameWatcher(this));
	
	bCreate.setOnClickListener(this);
	bCancel.setOnClickListener(this);

	populateMaxPeople();
	}

@Override
public void onClick(View source)
{
	if(source==bCreate)
	{
	
		if(!validateName())
			return;

		// The lobby is always created as FFA on EASY with NORMAL map size. The name, hidden flag
		// and capacity come from the form and Settings.
		Settings.instance.client.createGroupLobby(etName.getText().toString(), cbHidden.isChecked(), Settings.instance.maxPlayersChat, 0, Settings.instance.playerAlias,
		GameMode.FFA, Difficulty.EASY, Settings.instance.connectionStatus, Settings.getModeName(GameMode.FFA, true, getResources()), 
		MapSize.NORMAL, 15.65f, AbstractGameServer.getWorldSize(Settings.instance.gameSize), Settings.instance.gameDuration);
		}
	
	// Checked separately from create; a click has only one source, so at most one branch runs.
	if(source==bCancel)
		getActivity().onBackPressed();
	}

@SuppressWarnings("unchecked")
private void populateMaxPeople()
{
	// Detached while the adapter and selection are replaced, so this rebuild does not fire
	// onItemSelected, which itself calls populateMaxPeople.
	sMaxPeople.setOnItemSelectedListener(null);

	// Clamped so the selection index stays within the 19 entries built below.
	if(Settings.instance.maxPlayersChat>20)
		Settings.instance.maxPlayersChat=20;

	List<String> list=new ArrayList<String>();
	for(int i=2;i<=20;i++)
		list.add(""+i);
	
	ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list.toArray(new String[list.size()]));
	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	sMaxPeople.setAdapter(dataAdapter);
	
	// Entry i holds the value i+2, so a stored capacity of 8 selects position 6.
	sMaxPeople.setSelection(Settings.instance.maxPlayersChat-2);
	sMaxPeople.setOnItemSelectedListener(this);
	}

final boolean validateName()
{
	// The name is written to Settings even when it is empty. An empty name sets the field error,
	// shows a toast and returns false, which stops lobby creation.
	boolean ret=true;

	etName.setError(null);

	Settings.instance.chatName=etName.getText().toString();

	if(Settings.instance.chatName.length()==0)
	{
		ret=false;
		etName.setError(getActivity().getString(R.string.Must_Specify_Name_));
		Toast.makeText(getActivity(), getActivity().getString(R.string.Must_Specify_Name_), Toast.LENGTH_SHORT).show();
		}

	return ret;
	}

@Override
public void onItemSelected(AdapterView<?> source, View view, int position, long id)
{
	// Acts only on a real change. Picking position 3 stores 5 and rebuilds; the rebuild reselects
	// position 3, which now matches and stops the loop.
	if(source==sMaxPeople && Settings.instance.maxPlayersChat!=(position+2))
	{
		Settings.instance.maxPlayersChat=position+2;
		populateMaxPeople();
		}
	}

@Override
public void onNothingSelected(AdapterView<?> parent)
{

}

@Override
public void onPause()
{
	super.onPause();
	Settings.instance.client.removeListener(this);

	try{
		// Any exception from saving is caught and ignored, so the pause still completes.
		Settings.saveSettings(getActivity(), getActivity().getPreferences(Context.MODE_PRIVATE).edit());
		}
	catch(Exception e){}
}

@Override
public void onResume()
{
	super.onResume();
	Settings.instance.client.addListener(this);
	// Both buttons start enabled on each resume. Later connection changes reach them through
	// onStateChanged.
	bCreate.setEnabled(true);
	bCancel.setEnabled(true);
	}

@Override
public void onStateChanged(ConnectionState state)
{
	Activity activity=getActivity();
	// When the fragment is detached, getActivity returns null and the state change is dropped.
	if(activity!=null)
		activity.runOnUiThread(new ChatSetupButtonsUpdater(this, state));
	}

}
