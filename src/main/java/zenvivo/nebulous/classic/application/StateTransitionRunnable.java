/*
 * Moves the activity from its current screen to targetState, on the thread that runs it. The steps
 * are, in order: drop requests that are redundant or arrive while stopped, paused or
 * mid-transition; release what the old screen held; set orientation and sensors for the target;
 * and swap the fragment container to the target's fragment. The new screen is then recorded and
 * the account, ads, like, chat and status views are refreshed. The transitioning flag marks the
 * work in progress and is cleared in finally. Exceptions are logged, not thrown.
 */
package zenvivo.nebulous.classic.application;

import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.controls.ControlMode;
import zenvivo.nebulous.logging.AsyncLogger;
import zenvivo.nebulous.game.GameClient2;
import zenvivo.nebulous.game.GameMode2;

import java.util.logging.Level;

class StateTransitionRunnable implements Runnable
{
	final MainActivity activity;
	/**
	 * Screen to move to. Each case below also reads activity.screen, which still holds the screen
	 * being left until the end of run.
	 */
	final Screen targetState;
	
	StateTransitionRunnable(MainActivity activity, Screen targetState)
	{
		this.activity = activity;
		this.targetState = targetState;
	}

	@Override
	public void run()
	{
		try
		{
			// The request is dropped, not retried, when already on the target or when the activity
			// is stopped, paused or transitioning.
			if(targetState == activity.screen || activity.stopped || activity.transitioning || activity.paused)
				return;
			
			// This flag is set before any work starts. The finally block clears it however run
			// exits.
			activity.transitioning = true;

			FragmentManager fragmentManager = activity.getFragmentManager();
			
			//remove resources from old state
			switch(activity.screen)
			{
			// Cleanup depends on the screen being left: the game menu drops its fragment
			// reference, and the lobby is left on the client. Other screens need nothing.
			case GAME_MENU:
				activity.gameMenuFragment = null;
				break;
				
			case IN_LOBBY:
				// This runs for any target, so leaving IN_LOBBY for any screen leaves the lobby.
				Settings.instance.client.leaveLobby();
				break;
			}
	
			// Captured once for the cases below. It can be null, and the position resets check for
			// that.
			GameClient2 clientSession = Settings.instance.client.session;
	
			//make the main screen match configured control mode
			if(targetState == Screen.IN_GAME && Settings.instance.controlMode == ControlMode.TILT)
			{
				// On SDK 18 and above this starting value reaches setRequestedOrientation
				// unchanged. Below 18 it is replaced when the display rotation matches one of the
				// four cases.
				int rotation = 14;
	
				// Below SDK 18 the orientation is locked to the one the display currently shows.
				// For example, ROTATION_90 gives landscape and ROTATION_180 gives reverse
				// portrait.
				if(Build.VERSION.SDK_INT < 18)
					switch(activity.display.getRotation())
					{
					case Surface.ROTATION_0:
						rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
						break;
	
					case Surface.ROTATION_90:
						rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
						break;
	
					case Surface.ROTATION_180:
						rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
						break;
	
					case Surface.ROTATION_270:
						rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
						break;
					}
	
				activity.setRequestedOrientation(rotation); 
				// Sensors are registered only when entering IN_GAME with tilt control. Every other
				// target unlocks orientation and unregisters them.
				activity.registerSensors();
			}
	
			else
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				activity.unregisterSensors();
			}
	
			switch(targetState)
			{	
			case INVALID:
			{
				// INVALID disconnects and stops any session with stop(false), then shows the home
				// fragment. Unlike HOME_MENU, it does not reset the player position or clear
				// selections.
				Settings.instance.client.disconnect();
	
				if(Settings.instance.gameSession != null)
				{
					Settings.instance.gameSession.stop(false);
					Settings.instance.gameSession = null;
				}
				
				// Every fragment target follows this pattern. popBackStack with a null name and
				// the inclusive flag removes all entries. executePendingTransactions makes that
				// pop finish before the new fragment is added, so the container holds only the new
				// one. commitAllowingStateLoss lets the commit go through even after the activity
				// state has been saved.
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new HomeFragment(), HomeFragment.TAG).addToBackStack(HomeFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case CONNECTING_LOBBIES:
				activity.setStatusText(activity.getString(R.string.Connecting___), View.VISIBLE);
				
				// The position reset is skipped when no session exists. Both the current and the
				// old coordinates are set to the same centre value.
				if(clientSession != null)
				{
					// The local player is put back at the map centre, half of defaultScale.
					clientSession.getLocalPlayer().x = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().y = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().oldX = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().oldY = GameClient2.defaultScale / 2f;
				}
				break;
	
			// This is the same as connecting to lobbies: a visible connecting status and the local
			// player reset to the centre.
			case CONNECTING_GAME:
				activity.setStatusText(activity.getString(R.string.Connecting___), View.VISIBLE);
				
				if(clientSession != null)
				{
					clientSession.getLocalPlayer().x = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().y = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().oldX = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().oldY = GameClient2.defaultScale / 2f;
				}
				break;
	
			case HOME_MENU:
			{
				// The session is stopped with stop(true) and cleared before the client
				// disconnects. Selected ids and chat messages are then cleared, so nothing carries
				// over to the next game.
				if(Settings.instance.gameSession != null)
				{
					Settings.instance.gameSession.stop(true);
					Settings.instance.gameSession = null;
				}
				
				Settings.instance.client.disconnect();
				
				Settings.instance.selectedIds.clear();
				// gameChatFragment must be non-null here. Otherwise the exception is logged and
				// the screen stays unchanged.
				activity.gameChatFragment.clearMessages();
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new HomeFragment(), HomeFragment.TAG).addToBackStack(HomeFragment.TAG).commitAllowingStateLoss();
				activity.setStatusText(activity.getString(R.string.DISCONNECTED), View.VISIBLE);
	
				if(clientSession != null)
				{
					clientSession.getLocalPlayer().x = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().y = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().oldX = GameClient2.defaultScale / 2f;
					clientSession.getLocalPlayer().oldY = GameClient2.defaultScale / 2f;
				}
				
				// resumeGame is called on the way home, while joining and on entering the game. In
				// this switch only the GAME_MENU case calls pauseGame.
				activity.resumeGame();
				break;
			}
	
			case GAME_MENU:
			{
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				// The menu is built from session.alive, so client.session must exist. A null
				// session throws, and the transition is logged and abandoned.
				activity.gameMenuFragment = new GameMenuFragment(Settings.instance.client.session.alive);
	
				fragmentManager.beginTransaction().add(R.id.flFragment, activity.gameMenuFragment, GameMenuFragment.TAG).addToBackStack(GameMenuFragment.TAG).commitAllowingStateLoss();
	
				// A pause happens only in single-player, when arriving from IN_GAME with at least
				// one local cell. For example, coming from IN_GAME with cellCount 0 hides the
				// status instead.
				if(Settings.instance.client.getPlayState() == GameMode2.SINGLE && activity.screen == Screen.IN_GAME && clientSession.getLocalPlayer().cellCount > 0)
				{
					activity.pauseGame();
					activity.setStatusText(activity.getString(R.string.PAUSED), View.VISIBLE);
				}
	
				else
					activity.setStatusText(activity.getString(R.string.CONNECTED), View.GONE);
				
				activity.hideSystemUi();
	
				// The last result is shown when the game menu is reached straight from joining a
				// game.
				if(activity.screen == Screen.JOINING_GAME)
					activity.showLastResult();
	
				break;
			}
	
			case OPTIONS_MENU:
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new OptionsFragment(), OptionsFragment.TAG).addToBackStack(OptionsFragment.TAG).commitAllowingStateLoss();
				break;
	
			// Both joining targets share the visible joining status. The fragment back stack is
			// left as it is.
			case JOINING_GAME:
			case JOINING_LOBBY:
				activity.setStatusText(activity.getString(R.string.JOINING___), View.VISIBLE);
				activity.resumeGame();
				break;
	
			// Entering the game empties the back stack and adds no fragment, which leaves the
			// fragment container empty over the game view.
			case IN_GAME:
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				activity.setStatusText("", View.GONE);
				activity.hideSystemUi();
				activity.resumeGame();
				break;
	
			case PLAYERS_MENU:
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new PlayerListFragment(), PlayerListFragment.TAG).addToBackStack(PlayerListFragment.TAG).commitAllowingStateLoss();
	
				if(activity.screen == Screen.JOINING_GAME)
					activity.showLastResult();
	
				break;
	
			case LOBBY_BROWSER_MENU:
			{
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new LobbyBrowserFragment(), LobbyBrowserFragment.className).addToBackStack(LobbyBrowserFragment.className).commitAllowingStateLoss();
				activity.setStatusText(activity.getString(R.string.CONNECTED), View.GONE);
	
				activity.hideSystemUi();
	
				// The last result is shown when the lobby browser is reached from joining either a
				// lobby or a game.
				if(activity.screen == Screen.JOINING_LOBBY || activity.screen == Screen.JOINING_GAME)
					activity.showLastResult();
	
				break;
			}
	
			case PLAYER_MENU:
				// The static target screen is updated only when coming from the players menu, a
				// lobby or the lobby browser. From any other screen it keeps its previous value.
				if(activity.screen == Screen.PLAYERS_MENU || activity.screen == Screen.IN_LOBBY || activity.screen == Screen.LOBBY_BROWSER_MENU)
					PlayerFragment.targetScreen = activity.screen;
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new PlayerFragment(), PlayerFragment.TAG).addToBackStack(PlayerFragment.TAG).commitAllowingStateLoss();
				break;
	
			case LEADER_BOARDS_MENU:
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new LeaderboardsFragment(), LeaderboardsFragment.TAG).addToBackStack(LeaderboardsFragment.TAG).commitAllowingStateLoss();
				break;
	
			case VIEWING_ACHIEVEMENTS:
			{
				activity.setStatusText("", View.GONE);
	
				// The static screen is recorded only when arriving from the player, account or
				// clan screens. Otherwise the earlier value is kept.
				if(activity.screen == Screen.PLAYER_MENU || activity.screen == Screen.ACCOUNT_MENU || activity.screen == Screen.MY_CLAN || activity.screen == Screen.PLAYER_CLAN)
					AchievementFragment.currentScreen = activity.screen;
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new AchievementFragment(), AchievementFragment.TAG).addToBackStack(AchievementFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case VIEWING_STATS:
			{
				activity.setStatusText("", View.GONE);
	
				// sharedInstance holds a Screen and is set under the same four-screen rule as the
				// achievements view.
				if(activity.screen == Screen.PLAYER_MENU || activity.screen == Screen.ACCOUNT_MENU || activity.screen == Screen.MY_CLAN || activity.screen == Screen.PLAYER_CLAN)
					StatisticsFragment.sharedInstance = activity.screen;
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new StatisticsFragment(), StatisticsFragment.TAG).addToBackStack(StatisticsFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case SETTING_UP_SP:
			{
				activity.setStatusText("", View.GONE);
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new SinglePlayerSetupFragment(), SinglePlayerSetupFragment.TAG).addToBackStack(SinglePlayerSetupFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case SETTING_UP_PRIV:
			{
				activity.setStatusText("", View.GONE);
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new PrivateGameSetupFragment(), PrivateGameSetupFragment.TAG).addToBackStack(PrivateGameSetupFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case SETTING_UP_PUB:
			{
	
				activity.setStatusText("", View.GONE);
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new PublicGameSetupFragment(), PublicGameSetupFragment.TAG).addToBackStack(PublicGameSetupFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case SETTING_UP_CHAT:
			{
				activity.setStatusText("", View.GONE);
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new ChatSetupFragment(), ChatSetupFragment.TAG).addToBackStack(ChatSetupFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case IN_LOBBY:
			{
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				// The lobby fragment is built with the client's current room name.
				fragmentManager.beginTransaction().add(R.id.flFragment, new LobbyFragment(Settings.instance.client.roomName), LobbyFragment.TAG).addToBackStack(LobbyFragment.TAG).commitAllowingStateLoss();
	
				activity.setStatusText("", View.GONE);
				activity.hideSystemUi();
				break;
			}
	
			case ACCOUNT_MENU:
			{
				AccountFragment fragment = new AccountFragment();
				// The callback manager is given to the fragment before it is committed.
				fragment.setCallbackManager(activity.callbackManager);
	
				// The initial screen is remembered only when opened from the game menu or the home
				// menu.
				if(activity.screen == Screen.GAME_MENU || activity.screen == Screen.HOME_MENU)
					AccountFragment.initialScreen = activity.screen;
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, fragment, AccountFragment.TAG).addToBackStack(AccountFragment.TAG).commitAllowingStateLoss();
	
				activity.setStatusText("", View.GONE);
				break;
			}
	
			case MY_CLAN:
			{
				MyClanFragment fragment = new MyClanFragment();
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, fragment, MyClanFragment.TAG).addToBackStack(MyClanFragment.TAG).commitAllowingStateLoss();
	
				activity.setStatusText("", View.GONE);
				break;
			}
	
			case PLAYER_CLAN:
			{
				PlayerClanFragment fragment = new PlayerClanFragment();
	
				// The current screen is recorded only when coming from the players menu or the
				// player menu.
				if(activity.screen == Screen.PLAYERS_MENU || activity.screen == Screen.PLAYER_MENU)
					PlayerClanFragment.currentScreen = activity.screen;
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, fragment, PlayerClanFragment.TAG).addToBackStack(PlayerClanFragment.TAG).commitAllowingStateLoss();
	
				activity.setStatusText("", View.GONE);
				break;
			}
	
			case VIEWING_CREDITS:
			{
				CreditsFragment fragment = new CreditsFragment();
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, fragment, CreditsFragment.TAG).addToBackStack(CreditsFragment.TAG).commitAllowingStateLoss();
	
				activity.setStatusText("", View.GONE);
				break;
			}
	
			case FRIEND_CHAT:
			{
				activity.setStatusText("", View.GONE);
	
				// The return screen is recorded only when coming from the players menu or the
				// lobby browser.
				if(activity.screen == Screen.PLAYERS_MENU || activity.screen == Screen.LOBBY_BROWSER_MENU)
					FriendChatFragment.screen = activity.screen;
	
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				
				FriendChatFragment fragment = new FriendChatFragment();
				Bundle arguments = new Bundle();
				
				// The selected slot is passed to the chat fragment under the argument key
				// "friendID".
				arguments.putInt("friendID", Settings.instance.selectedSlot);
				fragment.setArguments(arguments);
				
				fragmentManager.beginTransaction().add(R.id.flFragment, fragment, FriendChatFragment.TAG).addToBackStack(FriendChatFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			case SELECTING_AVATAR:
				activity.setStatusText("", View.GONE);
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.executePendingTransactions();
				fragmentManager.beginTransaction().add(R.id.flFragment, new AvatarFragment(), AvatarFragment.TAG).addToBackStack(AvatarFragment.TAG).commitAllowingStateLoss();
				break;
			}
	
			// The screen is recorded only after the target's case completes. An exception earlier
			// leaves the old screen in place, so the same target can be requested again.
			activity.screen = targetState;
			// The client's selection index is reset to -1 after every completed transition.
			Settings.instance.client.selectedIndex = -1;
	
			// These refreshes run after the screen is updated, so any of them that read
			// activity.screen see the new value.
			activity.updateAccountButton();
			activity.updateRemoveAdsButton();
			activity.updateLikeView();
			activity.updateChatVisibility();
	
			// Chat stays available only in the game, on the game menu and while joining a game.
			// Every other screen hides it.
			if(activity.screen != Screen.IN_GAME && activity.screen != Screen.GAME_MENU && activity.screen != Screen.JOINING_GAME)
				activity.hideChat();
	
			activity.updateStatusLayout();
		}
		catch (Exception ex)
		{
			// Exceptions are logged at SEVERE with their message and are not rethrown to the
			// caller.
			AsyncLogger.logException(Level.SEVERE, ex.getMessage(), ex);
		}
		finally
		{
			activity.transitioning = false;
		}
	}
}
