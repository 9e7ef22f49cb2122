/*
 * Drives account sign-in through a Google API client built with the Plus API and the profile
 * scope, then sends account, friend, clan, stats and leaderboard requests to a web API. signIn
 * connects the client; onConnected or startLogin then starts GoogleTokenTask, and
 * onConnectionFailed opens a resolution screen, shows an error dialog or only refreshes flags,
 * depending on the resolving and signInRequested flags. Every HTTP call goes through sendRequest,
 * which starts an HttpRequestTask on the AsyncTask thread pool with a URL-encoded parameter string
 * and a handler object. State is shared through Settings.instance: most requests need its
 * loginTicket, and signOut resets it.
 */
package zenvivo.nebulous.classic.model;

import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.application.MainActivity;
import zenvivo.nebulous.classic.application.Settings;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameMode;
import zenvivo.nebulous.game.GroupType;
import zenvivo.nebulous.leaderboard.Period;

import java.net.URLEncoder;
import java.util.HashSet;

public class AccountManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	static boolean signedOutFlag = false;
	/**
	 * Request code passed to startResolutionForResult in onConnectionFailed; the activity result
	 * for that resolution comes back to MainActivity carrying this same code.
	 */
	public static int requestCode = 9001;
	/**
	 * True while a resolution screen is open. onConnectionFailed sets it, and endSignInAttempt,
	 * onConnectionSuspended or a failed resolution start clear it; while it is true, further
	 * connection failures only refresh flags.
	 */
	boolean resolving = false;
	/**
	 * Set only by signIn; while it is false, onConnectionFailed treats failures as background ones
	 * and offers neither a resolution nor an error dialog.
	 */
	private boolean signInRequested = false;
	/**
	 * Tells onConnected to go on to startLogin once the client connects; signIn and startLogin set
	 * it, and only onConnectionSuspended clears it.
	 */
	boolean connectPending = false;
	GoogleApiClient apiClient;
	MainActivity activity;

	/**
	 * Builds the client with this object as both the connection listener and the failure listener,
	 * but does not connect it; connecting starts in signIn or endSignInAttempt.
	 */
	public AccountManager(MainActivity a) {
		activity = a;

		apiClient = new GoogleApiClient.Builder(a)

		.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API).addScope(new Scope("profile")).build();
	}

	public void signIn() {
		// The changed flag set here is cleared again by signOut, by onConnectionSuspended and by
		// the background-failure path of onConnectionFailed.
		Settings.instance.changed = true;
		// Not connected: the request is recorded so that onConnectionFailed may offer a resolution
		// and onConnected will call startLogin. Already connected: the token step starts at once.
		if (!apiClient.isConnected()) {
			signInRequested = true;
			connectPending = true;
			apiClient.connect();
		} else {
			startLogin();
		}
	}

	public void signOut() {
		// Account fields in Settings are reset first and unconditionally; the Google client steps
		// below run only when the client is connected.
		Settings.instance.userSignedInToGoogle = false;
		Settings.instance.changed = false;
		Settings.instance.accountName = "";
		Settings.instance.clanRole = ClanRank.INVALID;
		Settings.instance.clanName = null;
		Settings.instance.loginTicket = null;
		Settings.instance.chatMode = GroupType.PUBLIC;

		Settings.instance.score.set(0L);
		// A new empty set replaces knownPlayers instead of clearing the old one, so any code still
		// holding the old set keeps its contents.
		Settings.instance.knownPlayers = new HashSet<>();
		LoginManager.getInstance().logOut();
		// clearDefaultAccount needs a connected client, hence the check; disconnecting afterwards
		// means the next signIn starts a fresh connect.
		if (apiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(apiClient);
			apiClient.disconnect();
		}

		Settings.instance.matchState.notifyStop();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Any successful connection sets userSignedInToGoogle, whether or not the user asked for
		// it; only a pending request goes on to fetch a token.
		Settings.instance.userSignedInToGoogle = true;
		if (this.connectPending) {
			startLogin();
		}
		// The default account is cleared after every successful connection, right after startLogin
		// has been started.
		if (apiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(apiClient);
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Drops every sign-in flag, so a later reconnect neither resumes a pending login nor
		// offers a resolution until signIn is called again; it then calls notifyPaused(false) on
		// the match state.
		resolving = false;
		signInRequested = false;
		connectPending = false;
		Settings.instance.changed = false;
		Settings.instance.matchState.notifyPaused(false);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Failures while a resolution is already open, or from connects that no user requested,
		// only clear the changed flag and post RefreshFlagTask to the UI thread.
		if (resolving || !signInRequested) {
			Settings.instance.changed = false;
			activity.runOnUiThread(new RefreshFlagTask(this));
			return;
		}

		// A resolvable failure opens the platform's resolution screen; resolving is set only after
		// startResolutionForResult returns without throwing.
		if (connectionResult.hasResolution()) {
			try {
				connectionResult.startResolutionForResult(activity,
						AccountManager.requestCode);
				resolving = true;
			} catch (IntentSender.SendIntentException e) {
				// If the resolution cannot start, resolving is cleared and apiClient.connect() is called
				// again, the same call signIn begins with.
				resolving = false;
				apiClient.connect();
			}
		} else {
			// An unresolvable failure hands its error code to ErrorDialogTask on the UI thread,
			// and signInRequested stays set.
			final int errorCode = connectionResult.getErrorCode();

			activity.runOnUiThread(new ErrorDialogTask(this, errorCode));
		}
	}

	/**
	 * Passing false ends the user's request, so later failures only refresh flags. Either way
	 * resolving is cleared and apiClient.connect() is called again.
	 */
	public void endSignInAttempt(boolean value) {
		// Example: endSignInAttempt(true) keeps signInRequested, so a repeated failure can open a
		// new resolution; endSignInAttempt(false) turns the next failure into a flag refresh only.
		if (!value)
			this.signInRequested = false;
		resolving = false;
		apiClient.connect();
	}

	public void startLogin() {
		// Without a connection the token task cannot run, so a pending login is recorded and
		// signIn is called; onConnected then calls startLogin again.
		if (!apiClient.isConnected()) {
			this.connectPending = true;
			signIn();
			return;
		}

		// GoogleTokenTask runs on AsyncTask's default executor through execute, while HTTP
		// requests use the thread pool.
		GoogleTokenTask gtt = new GoogleTokenTask(this);
		gtt.execute(new Void[0]);
	}

	public int getAccountId() {
		// -1 is returned when there is no ticket or its first comma-separated field is not an
		// integer: ticket "42,abc" gives 42, while "abc,42" or a null ticket gives -1 through the
		// caught exception.
		int accountId = -1;
		try {
			// the account id is the first field of the login ticket
			accountId = Integer
					.valueOf(Settings.instance.loginTicket.split(",")[0]);
		} catch (Exception e) {

		}
		return accountId;
	}

	public void leaveClan() {
		// Like the other clan and friend calls, this sends nothing while loginTicket is null.
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/LeaveClan",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8"),
						new ClanErrorHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to leave clan: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callers that give no timeout get 1.
	 */
	private void sendRequest(String path, String parameters,
			JsonResultCallback callback) {
		sendRequest(path, parameters, 1, callback);
	}

	/**
	 * Starts one HttpRequestTask per call on AsyncTask.THREAD_POOL_EXECUTOR, so requests may run
	 * in parallel and finish in any order; the whole parameter string is the task's single
	 * argument. A failure to start is only printed here, so callers' catch blocks see errors from
	 * building the parameters, not from this call.
	 */
	private void sendRequest(String path, String parameters, int timeout,
			JsonResultCallback callback) {
		try {

			new HttpRequestTask(this, timeout, path, callback).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failure while encoding the ticket, for example a null ticket, signs the user out fully
	 * before reporting that the account server is unavailable.
	 */
	public void facebookLogin(String ticket) {
		try {
			sendRequest("/api/account/FacebookLogin",
					"authToken=" + URLEncoder.encode(ticket, "UTF-8"),
					new AccountLoginHandler(this));
		} catch (Exception e) {
			signOut();
			Settings.instance.matchState
					.notifyMessage(activity.getString(R.string.Account_server_unavailable__Please_try_again_later_)
							+ " Code 4. " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sends Settings.instance.cachedTicket as authToken; as in facebookLogin, a failure to encode
	 * it signs the user out fully.
	 */
	public void googleLogin() {
		try {
			sendRequest("/api/account/GoogleLogin",
					"authToken="
							+ URLEncoder.encode(
									Settings.instance.cachedTicket, "UTF-8"),
					new TicketLoginHandler(this));
		} catch (Exception e) {
			signOut();
			Settings.instance.matchState
					.notifyMessage(activity.getString(R.string.Account_server_unavailable__Please_try_again_later_)
							+ " Code 4. " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * With a null ticket, URLEncoder.encode throws, so the catch reports "Failed to set name." and
	 * nothing is sent; the requested name also goes to UsernameLoginHandler.
	 */
	public void setName(String name) {
		try {
			sendRequest("/api/account/SetName", "Ticket="
					+ URLEncoder.encode(Settings.instance.loginTicket, "UTF-8")
					+ "&Name=" + URLEncoder.encode(name, "UTF-8"),
					new UsernameLoginHandler(this, name));
		} catch (Exception e) {
			Settings.instance.matchState.notifyMessage("Failed to set name. "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same encoding and failure path as setName, with the new clan name sent as ClanName.
	 */
	public void setClanName(String name) {
		try {
			sendRequest("/api/account/SetClanName", "Ticket="
					+ URLEncoder.encode(Settings.instance.loginTicket, "UTF-8")
					+ "&ClanName=" + URLEncoder.encode(name, "UTF-8"),
					new ClanInfoHandler(this));
		} catch (Exception e) {
			Settings.instance.matchState.notifyMessage("Failed to update clan info: "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Example: ticket "42,abc" and accountId 7 give the body Ticket=42%2Cabc&FriendAccountID=7,
	 * because the ticket is URL-encoded and the id is appended as a plain number.
	 */
	public void addFriend(int accountId) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/AddFriend",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&FriendAccountID=" + accountId,
						new ErrorReplyHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to request friend: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void removeFriend(int accountId) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/RemoveFriend",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&FriendAccountID=" + accountId,
						new ClanErrorReplyHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to remove friend: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clan names are URL-encoded, so spaces become + and & becomes %26; "Red & Blue" is sent as
	 * ClanName=Red+%26+Blue.
	 */
	public void createClan(String clanName) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/CreateClan",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&ClanName=" + URLEncoder.encode(clanName, "UTF-8"),
						new ClanRoleAdminHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to create clan: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void joinClan(String clanName) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/JoinClan",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&ClanName=" + URLEncoder.encode(clanName, "UTF-8"),
						new ClanRoleUpdateHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState
						.notifyMessage("Failed to accept clan invite: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void sendClanInvite(int accountId) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/SendClanInvite",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&InvitedAccountID=" + accountId,
						new ClanRequestErrorHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState
						.notifyMessage("Failed to accept clan invite: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void getClanInfo() {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/GetClanInfo",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8"),
						new ClanInfoReplyHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to request clan info: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void rejectClanInvite(String clanName) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/RejectClanInvite",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&ClanName=" + URLEncoder.encode(clanName, "UTF-8"),
						new ClanJoinErrorHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to reject clan invite: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * The request runs asynchronously; this thread then sleeps 250 ms and calls sendInvalidateCode
	 * for the member through the game client. The pause does not wait for the HTTP reply, and the
	 * invalidate call is made even when the request could not be built or the sleep is
	 * interrupted.
	 */
	public void promoteClanMember(int accountID) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/PromoteClanMember",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&MemberAccountID=" + accountID,
						new ClanLeaveErrorHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState
						.notifyMessage("Failed to promote clan member: " + e.getMessage());
				e.printStackTrace();
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Settings.instance.client.sendInvalidateCode(accountID);
		}
	}

	/**
	 * Same request, pause and invalidate sequence as promoteClanMember, using the demote path.
	 */
	public void demoteClanMember(int accountID) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/DemoteClanMember",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&MemberAccountID=" + accountID,
						new ClanKickErrorHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to demote clan member: "
						+ e.getMessage());
				e.printStackTrace();
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Settings.instance.client.sendInvalidateCode(accountID);
		}
	}

	/**
	 * Same request, pause and invalidate sequence as promoteClanMember, using the remove path.
	 */
	public void removeClanMember(int accountID) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/RemoveClanMember",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&MemberAccountID=" + accountID,
						new ClanDisbandErrorHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState
						.notifyMessage("Failed to remove clan member: " + e.getMessage());
				e.printStackTrace();
			}
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Settings.instance.client.sendInvalidateCode(accountID);
		}
	}

	/**
	 * The callback is wrapped in FriendRequestsHandler; with no ticket nothing is sent and the
	 * callback is never invoked.
	 */
	public void getFriends(ListLoadCallback callback) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest("/api/account/GetFriends", "Ticket="
						+ URLEncoder.encode(Settings.instance.loginTicket,
								"UTF-8"), new FriendRequestsHandler(this,
						callback));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to request friend: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public void getClanInvites(ListResultCallback callback) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest("/api/account/GetClanInvites", "Ticket="
						+ URLEncoder.encode(Settings.instance.loginTicket,
								"UTF-8"), new ClanInvitesHandler(this, callback));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to request friend: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * startIndex and count select a slice of the member list: startIndex 20 with count 10 appends
	 * &StartIndex=20&Count=10.
	 */
	public void getClanMembers(String clanName, int startIndex, int count,
			ListUpdateCallback callback) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/GetClanMembers",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&ClanName=" + URLEncoder.encode(clanName, "UTF-8")
								+ "&StartIndex="
								+ startIndex + "&Count=" + count,
						new ClanMembersHandler(this, callback));
			} catch (Exception e) {
				Settings.instance.matchState
						.notifyMessage("Failed to request clan members: " + e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/**
	 * Overloads without a timeout pass 1, the same default that sendRequest uses.
	 */
	public void getPlayerStats(GameMode mode, int accountId,
			ClickableFragment callback) {
		getPlayerStats(mode, accountId, 1, callback);
	}

	public void getClanStats(GameMode mode, String clanName,
			ClickableFragment callback) {
		getClanStats(mode, clanName, 1, callback);
	}

	/**
	 * A null mode is sent as GameMode=ALL, and any other mode sends its toString(); no ticket is
	 * sent.
	 */
	public void getPlayerStats(GameMode mode, int accountId, int timeout,
			ClickableFragment callback) {
		try {
			sendRequest("/api/account/GetPlayerStats", "AccountId="
					+ accountId
					+ "&GameMode="
					+ URLEncoder.encode(mode == null ? "ALL" : mode.toString(),
							"UTF-8"), timeout, new PlayerStatsHandler(this,
					callback));
		} catch (Exception e) {
			Settings.instance.matchState.notifyMessage("Failed to request stats. "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same GameMode rule as getPlayerStats, but the request is keyed by the URL-encoded clan name.
	 */
	public void getClanStats(GameMode mode, String clanName, int timeout,
			ClickableFragment callback) {
		try {
			sendRequest(
					"/api/account/GetClanStats",
					"ClanName="
							+ URLEncoder.encode(clanName, "UTF-8")
							+ "&GameMode="
							+ URLEncoder.encode(
									mode == null ? "ALL" : mode.toString(),
									"UTF-8"), timeout,
					new AltPlayerStatsHandler(this, callback));
		} catch (Exception e) {
			Settings.instance.matchState.notifyMessage("Failed to request stats. "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * region and period are appended through toString() without encoding; a null region or period
	 * throws NullPointerException, which the catch below reports as a failure message.
	 */
	public void getHighScores(GameMode mode, Region region, Period period,
			int startIndex, int count, ClickableFragment callback) {
		try {

			sendRequest(
					"/api/account/GetHighScores",
					"&GameMode="
							+ URLEncoder.encode(
									mode == null ? "ALL" : mode.toString(),
									"UTF-8") + "&Region=" + region.toString()
							+ "&ScoreType=" + period.toString()
							+ "&StartIndex=" + startIndex + "&Count=" + count,
					new ScoreboardHandler(this, callback));
		} catch (Exception e) {
			Settings.instance.matchState.notifyMessage("Failed to request high scores. "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * updateClanMotd and setClanPublic both post to UpdateClanInfo, each sending only its own
	 * field and using a different handler.
	 */
	public void updateClanMotd(String motd) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/UpdateClanInfo",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&Motd=" + URLEncoder.encode(motd, "UTF-8"),
						new ClanInfoUpdateHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to update clan info: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * The boolean is appended as text, which gives &Public=true or &Public=false.
	 */
	public void setClanPublic(boolean value) {
		if (Settings.instance.loginTicket != null) {
			try {
				sendRequest(
						"/api/account/UpdateClanInfo",
						"Ticket="
								+ URLEncoder.encode(
										Settings.instance.loginTicket, "UTF-8")
								+ "&Public=" + value,
						new ClanInfoUpdateFallbackHandler(this));
			} catch (Exception e) {
				Settings.instance.matchState.notifyMessage("Failed to update clan info: "
						+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * clan selects the clan or the player XP board path; targetId is sent as AccountID, and no
	 * ticket is sent.
	 */
	public void getXpLeaderBoard(boolean clan, int startIndex, int count,
			int targetId, ClickableFragment callback) {
		try {
			sendRequest(clan ? "/api/account/GetClanXPLeaderBoard"
					: "/api/account/GetXPLeaderBoard", "&AccountID=" + targetId
					+ "&StartIndex=" + startIndex + "&Count=" + count,
					new ScoreParser(this, callback));
		} catch (Exception e) {
			Settings.instance.matchState.notifyMessage("Failed to request high scores. "
					+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Uses the ticket passed in rather than Settings.instance.loginTicket, and hands the
	 * StateChangeListener to AlertsResultHandler.
	 */
	public void getAlerts(String ticket, StateChangeListener callback) {
		try {
			sendRequest("/api/account/GetAlerts", "Ticket="
					+ URLEncoder.encode(ticket, "UTF-8"),
					new AlertsResultHandler(this, callback));
		} catch (Exception e) {
			Settings.instance.matchState.notifyMessage("Failed to alerts stats. "
					+ e.getMessage());
			e.printStackTrace();
		}
	}
}
