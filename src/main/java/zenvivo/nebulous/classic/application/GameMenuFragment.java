/*
 * Shows the in-game menu: the player's name and avatar, the show-names and show-avatars toggles,
 * the play, continue and disconnect buttons, navigation buttons and a daily quest dialog. Views
 * are bound in onCreateView, filled from Settings.instance in onViewCreated, and refreshed by
 * updateViews whenever a toggle or the client's state changes. onResume registers this fragment
 * with the shared GameClient and as the activity's message validator; onPause undoes both and
 * saves settings, so these callbacks arrive only while the menu is in front. Callbacks from the
 * client and account post their view changes through runOnUiThread on the attached activity.
 */
package zenvivo.nebulous.classic.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import common.ui.dialog.alert.AlertHelper;
import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.GameModeText;
import zenvivo.nebulous.classic.model.StateChangeListener;
import zenvivo.nebulous.game.ConnectionListener2;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.GameClient;
import zenvivo.nebulous.game.GameListener;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameType;
import zenvivo.nebulous.game.Goal;
import zenvivo.nebulous.game.Skin;
import zenvivo.nebulous.game.StringValidator;
import zenvivo.nebulous.game.Visibility;

import java.util.List;
import java.util.Random;

public class GameMenuFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, GameListener, ConnectionListener2, StringValidator, StateChangeListener
{
	public static final String TAG = GameMenuFragment.class.getName();

	/**
	 * Bound by GameMenuFragment$$ViewInjector from R.layout.fragment_game_menu, so every view
	 * field is null until onCreateView has run.
	 */
	@InjectView(R.id.etName)
	EditText etName;
	@InjectView(R.id.bDisconnect)
	ImageButton bDisconnect;
	@InjectView(R.id.bPlay)
	Button bPlay;
	@InjectView(R.id.bContinue)
	Button bContinue;
	@InjectView(R.id.ibClose)
	ImageButton ibClose;
	@InjectView(R.id.ibDQ)
	ImageButton ibDQ;
	@InjectView(R.id.tvGameName)
	TextView tvGameName;
	@InjectView(R.id.ibAvatar)
	ImageButton ibAvatar;
	@InjectView(R.id.bLeaderboards)
	ImageButton bLeaderboards;
	@InjectView(R.id.bOptions)
	ImageButton bOptions;
	@InjectView(R.id.cbNamesEnabled)
	CheckBox cbNamesEnabled;
	@InjectView(R.id.cbAvatarsEnabled)
	CheckBox cbAvatarsEnabled;
	@InjectView(R.id.ibPlayers)
	ImageButton ibPlayers;
	@InjectView(R.id.rlPlayers)
	RelativeLayout rlPlayers;
	@InjectView(R.id.ivNotification)
	ImageView ivNotification;

	/**
	 * Seeded from the clock; used only to number the name given when names are hidden.
	 */
	private Random random = new Random( System.currentTimeMillis() );
	/**
	 * Decides whether bContinue is shown; onViewCreated reads it once.
	 */
	private boolean showContinue = false;
	/**
	 * Set in onAttach and cleared in onDetach. Code that may run while detached checks it for
	 * null, and onStateChanged copies it to a local first.
	 */
	Activity activity = null;

	/**
	 * Android also uses this constructor when it recreates the fragment, so a recreated menu
	 * always shows the Continue button.
	 */
	public GameMenuFragment()
	{
		super();
		showContinue = true;
	}
	
	/**
	 * Lets the caller hide the Continue button. The lint suppression covers the non-default
	 * constructor, whose argument does not survive a system recreation.
	 */
	@SuppressLint("ValidFragment")
	public GameMenuFragment( boolean c )
	{
		super();
		showContinue = c;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		View view = inflater.inflate( R.layout.fragment_game_menu, container, false );
		// Must come before onViewCreated reads any view field.
		ButterKnife.inject(this, view);		
		return view;
	}

	@Override
	public void onAttach( Activity a )
	{
		super.onAttach( a );
		activity = a;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		activity = null;
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState) 
	{
		super.onViewCreated( view, savedInstanceState );

		etName.setText( Settings.instance.playerAlias );
		bPlay.setOnClickListener( this );
		bDisconnect.setOnClickListener( this );
		bContinue.setOnClickListener( this );
		ibClose.setOnClickListener( this );
		bLeaderboards.setOnClickListener( this );
		bOptions.setOnClickListener( this );
		// The stored checked states are set before the change listeners are attached, so restoring
		// them neither opens the names warning nor rewrites Settings.
		cbNamesEnabled.setChecked( Settings.instance.namesEnabled );
		cbNamesEnabled.setOnCheckedChangeListener( this );
		cbAvatarsEnabled.setChecked( Settings.instance.avatarsEnabled );
		cbAvatarsEnabled.setOnCheckedChangeListener( this );
		ibPlayers.setOnClickListener( this );
        ibAvatar.setOnClickListener( this );
        ibDQ.setOnClickListener( this );

		bContinue.setVisibility( showContinue ? View.VISIBLE : View.GONE );

		// With a client, the heading describes the current game: a private room shows its room
		// name, and otherwise the single- or multiplayer label is followed by the mode name.
		// Leaderboards appear only for public sessions. Without a client, the players panel and
		// leaderboards stay visible and the heading is hidden.
		if ( Settings.instance.client != null )
		{
			rlPlayers.setVisibility( (Settings.instance.client.getPlayState() == GameMode2.MULTI) ? View.VISIBLE : View.GONE );
			tvGameName.setVisibility( View.VISIBLE );						

			if ( Settings.instance.client.session.config == Visibility.PRIVATE )
			{
				tvGameName.setText( Settings.instance.client.roomName );
			}
			else if ( Settings.instance.client.getPlayState() == GameMode2.SINGLE )
			{
				tvGameName.setText(  getResources().getString( R.string.SINGLE_PLAYER ) + " " + Settings.getModeName( Settings.instance.gameMode, false, getResources() )  );
			}
			else
			{
				tvGameName.setText( getResources().getString( R.string.MULTIPLAYER ) + " " + Settings.getModeName( Settings.instance.gameMode, false, getResources() )  );
			}

			bLeaderboards.setVisibility( Settings.instance.client.session.config == Visibility.PUBLIC ? View.VISIBLE : View.GONE );
		}
		else
		{
			rlPlayers.setVisibility(View.VISIBLE);
			tvGameName.setVisibility(View.GONE);
			bLeaderboards.setVisibility( View.VISIBLE );
		}

		// Added after the alias has been written into etName, so that initial setText never
		// reaches the watcher.
		etName.addTextChangedListener( new NameTextWatcher( this ) );

		updateViews();
	}

	@Override
	public void onClick( View view )
	{
		// Any exception thrown in a branch is caught and shown as an error alert carrying its
		// message.
		try
		{
			if ( view == bPlay )
			{
				// While already in a game, Play asks for confirmation, and GameMenuConfirmListener
				// receives this fragment for the Yes answer; in any other state the game starts at
				// once.
				if ( Settings.instance.client.getConnectionState() == ConnectionState.JOINED_GAME )
				{
					new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle( activity.getString( R.string.Warning ) )
					.setMessage( activity.getString( R.string.Are_You_Sure ) )
					.setPositiveButton( activity.getString( R.string.Yes ), new GameMenuConfirmListener( this ) )
					.setNegativeButton( activity.getString( R.string.No ), null )
					.show();
				}
				else
				{
					startGame();
				}
			}
			else if ( view == bDisconnect )
			{
				// Leaving asks for confirmation only while joined to a game; otherwise it goes
				// straight to the home menu.
				if ( Settings.instance.client != null && Settings.instance.client.getConnectionState() == ConnectionState.JOINED_GAME )
				{
					new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle( activity.getString( R.string.Warning ) )
					.setMessage( activity.getString( R.string.Are_You_Sure ) )
					.setPositiveButton( activity.getString( R.string.Yes ), new GameMenuHomeListener( this ) )
					.setNegativeButton( activity.getString( R.string.No ), null )
					.show();
				}
				else
				{
					((MainActivity)activity).setScreen( Screen.HOME_MENU );
				}
			}
			else if ( view == bContinue )
			{
				((MainActivity)activity).setScreen( Screen.IN_GAME );
			}
			else if ( view == ibClose )
			{
				((MainActivity)activity).setScreen( Screen.IN_GAME );
			}
			else if ( view == ibAvatar )
			{
				((MainActivity)activity).setScreen( Screen.SELECTING_AVATAR );
			}
			else if ( view == bLeaderboards )
			{
				((MainActivity)activity).setScreen( Screen.LEADER_BOARDS_MENU );
			}
			else if ( view == bOptions )
			{
				((MainActivity)activity).setScreen( Screen.OPTIONS_MENU );
			}
			else if ( view == ibPlayers )
			{
				// The players menu depends on names being shown, so with names off the user gets a
				// warning instead.
				if ( Settings.instance.namesEnabled ) 
				{
					((MainActivity)activity).setScreen( Screen.PLAYERS_MENU );
				}
				else
				{
					AlertHelper.show(activity, activity.getString(R.string.Warning), activity.getString(R.string.You_must_check_Show_Names_to_use_this_feature_),activity.getString(R.string.OK) );
				}
			}
			else if ( view == ibDQ )
			{
				this.showDailyQuest();
			}
		} catch (Exception e)
		{
			AlertHelper.show(activity, "Error", e.getMessage(),getString( R.string.OK ) );
		}
	}		

	public void showDailyQuest()
	{
		final Dialog dialog = new Dialog( activity );
		dialog.setContentView(R.layout.dialog_daily_quest);
		dialog.setTitle( getString( R.string.Daily_Quest ) );
		TextView tv = (TextView)dialog.findViewById( R.id.tvDQDescription );
		TextView tvStatus = (TextView)dialog.findViewById( R.id.tvDQStatus );
		Button bDone = (Button)dialog.findViewById( R.id.bDone );
		
		// Goal.noGoal means no quest has arrived yet, so a loading text fills the description and
		// the status line is left blank.
		if ( Settings.instance.client.session.gameMode3.equals( Goal.noGoal ) )
		{
			tv.setText( getString( R.string.loading___ ) );
			tvStatus.setText( "" );
		}
		else
		{
			tv.setText( GameModeText.describeWinCondition(Settings.instance.client.session.gameMode3, getResources()) );
			// The status line is the XP label with the goal's timeMs value, then COMPLETE or
			// INCOMPLETE according to dqFlag, which also picks dark green or cyan.
			tvStatus.setText( getString( R.string.XP_ ) + " " + Settings.instance.client.session.gameMode3.timeMs + "\n" + activity.getString( Settings.instance.client.session.dqFlag ? R.string.COMPLETE : R.string.INCOMPLETE ) );
			tvStatus.setTextColor( getResources().getColor( Settings.instance.client.session.dqFlag ? R.color.DarkGreen : R.color.Cyan ) );
		}
		
		bDone.setOnClickListener( new GameMenuDismissListener( this, dialog ) );
	
		// show without focus so the activity's system UI visibility can be copied onto the dialog
		dialog.getWindow().setFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );		
		dialog.show();
		// Copied after show, once the dialog's decor view exists.
		dialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
		// Clearing the flag only after the copy lets the dialog take input focus again.
		dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE );
	}

	/**
	 * Joins the shared client's game with a name and avatar; does nothing without a client or an
	 * attached activity.
	 */
	final void startGame()
	{
		GameClient client = Settings.instance.client;
		if ( client != null && activity != null )
		{
			// Clears an error left by an earlier empty-name attempt.
			etName.setError( null );
			
			if ( Settings.instance.namesEnabled )
			{
				// Keeps the unsanitized alias for comparison, so etName is rewritten only when
				// sanitizing changed the text.
				String newName =  new String( Settings.instance.playerAlias );
				Settings.instance.playerAlias = Settings.sanitize( Settings.instance.playerAlias );
				if ( !newName.equals( Settings.instance.playerAlias ) )
				{
					etName.setText( Settings.instance.playerAlias );
				}

				// A name that is empty after sanitizing blocks the join and marks etName with an
				// error plus a toast.
				if ( Settings.instance.playerAlias.length() > 0 )
				{
					// The multiplayer avatar is used for every play state except SINGLE, the same
					// choice onResume makes for the avatar button.
					client.joinGame(
							Settings.instance.playerAlias, 
							((client != null) && (client.getPlayState() != GameMode2.SINGLE)) ? 
									Settings.instance.multiPlayerAvatar :
										Settings.instance.singlePlayerAvatar,
										Settings.instance.loginTicket
							);
				}
				else
				{
					etName.setError( activity.getString( R.string.Must_Specify_Name_ ) );
					Toast.makeText( activity, activity.getString( R.string.Must_Specify_Name_ ), Toast.LENGTH_SHORT ).show();
				}
			}
			else
			{				
				// With names hidden, the player joins under the Noob_ text followed by
				// random.nextInt(99999), a number from 0 to 99998, e.g. 4217.
				client.joinGame(						
						activity.getString( R.string.Noob_ ) + random.nextInt( 99999 ), 
						((client != null) && (client.getPlayState() != GameMode2.SINGLE)) ? 
								Settings.instance.multiPlayerAvatar :
									Settings.instance.singlePlayerAvatar,
									Settings.instance.loginTicket
						);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Skin s = 
				((Settings.instance.client != null) && (Settings.instance.client.getPlayState() != GameMode2.SINGLE)) ? 
						Settings.instance.multiPlayerAvatar :
							Settings.instance.singlePlayerAvatar;
				// The drawable is looked up by the skin's toString name in this package.
				// getIdentifier returns 0 when no such drawable exists, which leaves the button
				// with no background.
				ibAvatar.setBackgroundResource( activity.getResources().getIdentifier(s.toString(), "drawable", activity.getPackageName() ) );

				// Play is re-enabled and its label restored each time the menu comes back.
				bPlay.setEnabled( true );
				bPlay.setText( activity.getString( R.string.PLAY ) );

				if ( Settings.instance.counters.hasPendingUpdates() )
					ivNotification.setVisibility( View.VISIBLE );
				else
					ivNotification.setVisibility( View.GONE );

				updateViews();


				MainActivity a = (MainActivity)activity;

				GameClient client = Settings.instance.client;
				if ( client != null )
				{
					// Registered through both addListener and setListener; onPause clears and
					// removes both, so the two calls must stay paired.
					client.addListener( this );
					client.setListener( this );
				}

				if ( a != null )
				{
					// Routes chat text to validate while the menu is resumed; onPause puts back
					// MainActivity.NO_OP_LISTENER.
					a.validator = this;
				}

				// Alerts are requested only for a multiplayer session with a login ticket, with
				// this fragment passed as the callback.
				if ( client != null && a != null && Settings.instance.loginTicket != null && client.getPlayState() == GameMode2.MULTI )
				{
					a.accountManager.getAlerts( Settings.instance.loginTicket, this );
				}					
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		// Drops the avatar background while paused; onResume looks it up again.
		ibAvatar.setBackgroundResource( 0 );
		
		GameClient client = Settings.instance.client;
		if ( client != null )
		{
			client.setListener( null );
			client.removeListener( this );
		}

		// A failure while saving is ignored, so the validator reset below still runs.
		try
		{
			Settings.saveSettings( activity, activity.getPreferences( Context.MODE_PRIVATE ).edit() );
		}
		catch (Exception e)
		{

		}
		((MainActivity)activity).validator = MainActivity.NO_OP_LISTENER;
	}


	@Override
	public void onStateChanged( final ConnectionState state )
	{
		Activity a = activity;
		if ( a != null )
		{
			// The activity is read into a local once, so a detach between the null check and this
			// call cannot null it; PlayButtonStateUpdater applies the state on the UI thread.
			a.runOnUiThread( new PlayButtonStateUpdater( this, state, a ) );
		}
	}

	@Override
	public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
	{
		if ( buttonView == cbNamesEnabled )
		{
			// namesEnabled is cleared first. If the box was checked, it stays false while the
			// warning dialog is open, and the dialog's OK and Cancel listeners receive this
			// fragment and the activity.
			Settings.instance.namesEnabled = false;
			
			if ( isChecked )
			{
				MainActivity a = (MainActivity)activity;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle( activity.getString( R.string.Warning ) )
				.setMessage(  activity.getString( R.string.Content_rating_of_the_app_may_change_when_player_names_are_enabled_ ) )
				.setPositiveButton( activity.getString( R.string.OK ), new GameMenuNamesEnableListener( this, a ) )
				.setNegativeButton( activity.getString( R.string.Cancel ), new GameMenuNamesResetListener( this, a ) );
				builder.show();						
			}
			else
			{
				// Turning names off has the activity refresh chat visibility.
				MainActivity a = (MainActivity)activity;
				if ( a != null )
					a.updateChatVisibility();
			}

			updateViews();
		}
		else if ( buttonView == cbAvatarsEnabled )
		{
			// Avatars need no confirmation, so the box writes straight into Settings.
			Settings.instance.avatarsEnabled = isChecked;
			updateViews();
		}
	}


	/**
	 * Shows or hides the name field, avatar button and quest button from Settings and relabels the
	 * two boxes to match; it does nothing while detached.
	 */
	public void updateViews()
	{
		if ( activity != null )
		{
			etName.setVisibility( Settings.instance.namesEnabled ? View.VISIBLE : View.GONE );
			cbNamesEnabled.setText( Settings.instance.namesEnabled ? activity.getString( R.string.Name_ ) : activity.getString( R.string.Show_Names ) );
			ibAvatar.setVisibility( Settings.instance.avatarsEnabled ? View.VISIBLE : View.GONE );
			cbAvatarsEnabled.setText( Settings.instance.avatarsEnabled ? activity.getString( R.string.Avatar_ ) : activity.getString( R.string.Show_Avatars ) );
			
			// The quest button needs all four conditions: a client, a public session, a login
			// ticket and multiplayer play.
			this.ibDQ.setVisibility(
					Settings.instance.client != null &&
					Settings.instance.client.session.config == Visibility.PUBLIC && 
					Settings.instance.loginTicket != null && 
					Settings.instance.client.getPlayState() == GameMode2.MULTI ?
					View.VISIBLE : View.GONE );
			
			if ( Settings.instance.client != null )
				this.ibDQ.setImageResource( Settings.instance.client.session.dqFlag ? R.drawable.dq_exclamation_done : R.drawable.dq_exclamation );
		}	
	}

	/**
	 * A message addressed to this account's ID shows the notification dot on the UI thread; the
	 * method returns false in every case.
	 */
	@Override
	public boolean validate( int senderId, int recipientId, String text )
	{
		MainActivity a = (MainActivity)activity;

		if ( a != null && recipientId == a.accountManager.getAccountId() )
		{

			a.runOnUiThread( new ShowNotificationRunnable( this ) );
		}

		return false;
	}

	@Override
	public void onStateChanged( boolean firstChanged, boolean secondChanged ) 
	{
		MainActivity a = (MainActivity)activity;
		// Posts only while attached and only when at least one of the two flags changed.
		if ( a != null && ( firstChanged || secondChanged) )
		{
			a.runOnUiThread( new ShowNotificationCopyRunnable( this ) );
		}
	}

	/**
	 * Required by the listener interfaces; this menu ignores lobby lists, messages, scoreboards,
	 * cell updates and group lobby starts.
	 */
	@Override
	public void onLobbyList(List list) 
	{
	}

	@Override
	public void onMessage( int code, String emoji, String text ) 
	{
	}

	@Override
	public void onScoreboard( List scores, float population ) 
	{
	}

	@Override
	public void onCellsUpdate(int[] emitterEntityIds, GameType[] emitterActions, Visibility[] visibility, boolean[] disableDraw)
	{
	}

	@Override
	public void onGroupLobbyStarted()
	{
	}
}
