/*
 * Account menu screen: it shows sign-in state and offers Google and Facebook sign-in, cancel, sign
 * out, renaming, copying the account ID and links to the stats, achievements, clan and
 * friend-request flows. onAttach stores the MainActivity. onCreateView inflates and injects the
 * views and registers the Facebook callback, using the CallbackManager that setCallbackManager
 * must already have supplied. onViewCreated refreshes the status and routes every button to
 * onClick. Between onResume and onPause the fragment is a matchState listener: sign-in, sign-out
 * and clan events each call refreshUi, which runs a SignInStatusUpdateTask on the UI thread. State
 * shared with other screens goes through Settings.instance.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.OwnerType;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameOptions;

import java.util.List;

public class AccountFragment extends Fragment implements View.OnClickListener, ClickableFragment {

    public final static String TAG = AccountFragment.class.getName();

    // Shows the last-known sign-in status
    @InjectView(R.id.tvSignInStatus)
    TextView tvSignInStatus;

    @InjectView(R.id.bSignOut)
    Button bSignOut;

    @InjectView(R.id.bCancel)
    Button bCancel;

    @InjectView(R.id.ibCloseAccountFragment)
    ImageButton ibCloseAccountFragment;

    @InjectView(R.id.llSignInBoxes)
    LinearLayout llSignInBoxes;

    @InjectView(R.id.llSignOutBoxes)
    LinearLayout llSignOutBoxes;

    @InjectView(R.id.llSinglePlayerBoxes)
    LinearLayout llSinglePlayerBoxes;

    @InjectView(R.id.gPlusSignIn)
    SignInButton gPlusSignIn;

    @InjectView(R.id.fbSignIn)
    LoginButton fbSignIn;

    @InjectView(R.id.bSetName)
    Button bSetName;

    @InjectView(R.id.bClan)
    Button bClan;

    @InjectView(R.id.bStats)
    Button bStats;

    @InjectView(R.id.bAchievements)
    Button bAchievements;

    @InjectView(R.id.bRequestFriend)
    Button bRequestFriend;

    @InjectView(R.id.bSPStats)
    Button bSPStats;

    @InjectView(R.id.bSPAchievements)
    Button bSPAchievements;

    @InjectView(R.id.bCopyIDToClip)
    Button bCopyIDToClip;

    @InjectView(R.id.llAccount)
    LinearLayout llAccount;

    public static Screen initialScreen = Screen.HOME_MENU;

    /**
     * Set in onAttach and nulled in onDetach. The methods below dereference it without checks, so
     * they rely on the fragment being attached.
     */
    MainActivity mainActivity;

    /**
     * Must be set through setCallbackManager before onCreateView registers the Facebook callback.
     * onActivityResult also forwards to it, so it must be non-null by the time any activity result
     * arrives.
     */
    private CallbackManager callbackManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) activity;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.inject(this, v);
        // The read permission is set before the login callback is registered. Only public_profile
        // is requested, and the login result is handed to a FacebookLoginCallback that holds this
        // fragment.
        fbSignIn.setReadPermissions("public_profile");

        // Callback registration
        fbSignIn.registerCallback(callbackManager, new FacebookLoginCallback(this));
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs on the UI thread, so runOnUiThread executes the status task
        // immediately, after injection has filled the views.
        refreshUi();
        // All clickable views share this fragment as listener. onClick tells them apart by
        // comparing the clicked view's reference to each field.
        bSignOut.setOnClickListener(this);
        bCancel.setOnClickListener(this);
        bSetName.setOnClickListener(this);
        bCopyIDToClip.setOnClickListener(this);
        gPlusSignIn.setOnClickListener(this);
        ibCloseAccountFragment.setOnClickListener(this);
        bStats.setOnClickListener(this);
        bClan.setOnClickListener(this);
        bAchievements.setOnClickListener(this);
        bRequestFriend.setOnClickListener(this);
        bSPStats.setOnClickListener(this);
        bSPAchievements.setOnClickListener(this);
        fbSignIn.setOnClickListener(this);

        // Check what the orientation is, display boxes differently in landscape mode
        Configuration configuration = getResources().getConfiguration();
        // Sets the initial layout direction. onConfigurationChanged repeats the same rule for
        // later rotations handled without recreating the fragment, so both branches must stay in
        // step.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llAccount.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            llAccount.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llAccount.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            llAccount.setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Posts a short-lived task to refresh the UI on the UI thread.
     */
    private void refreshUi() {
        // The task is built with this fragment and run through the activity. It needs mainActivity
        // to be set, so it must not be called after onDetach.
        mainActivity.runOnUiThread(new SignInStatusUpdateTask(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the Facebook CallbackManager so the LoginButton's
        // registered callback gets the login outcome. Other request codes go there too.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSignInStarted() {
        // Nothing to do
    }

    @Override
    public void onSignInResult(boolean isSignedIn) {
        // Whatever thread delivers this event, refreshUi moves the redraw onto the UI thread.
        refreshUi();
    }

    @Override
    public void onResult(GameOptions profile) {
        // Nothing to do
    }

    @Override
    public void onSignedOut() {
        refreshUi();
    }

    @Override
    public void onError(String message, boolean show) {
        // Nothing to do
    }

    @Override
    public void onResult(List friends) {
        // Nothing to do
    }

    @Override
    public void onScoresLoaded(List requests) {
        // Nothing to do
    }

    @Override
    public void onClanRole(String name, ClanRank rank) {
        // Clan membership changes, like sign-in changes, re-run the status task.
        refreshUi();
    }

    @Override
    public void onClanLeft() {
        refreshUi();
    }

    @Override
    public void onClanInfo(String name, String motd, boolean open, ClanRank rank) {
    }

    private void signOut() {
        // The sign-out goes through the activity's account manager first, so the refresh that
        // follows sees the signed-out state.
        mainActivity.accountManager.signOut();
        refreshUi();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity. A view that matches none of these branches is ignored.
        if (v == gPlusSignIn) {
            // Starts Google sign-in through the activity and refreshes at once. onSignInResult
            // refreshes again when the result arrives.
            mainActivity.signIn();
            refreshUi();
        } else if (v == fbSignIn) {
            // The LoginButton performs the Facebook login itself through the registered callback.
            // This branch only marks Settings.instance.changed and refreshes when there is no
            // current Facebook access token.
            if (AccessToken.getCurrentAccessToken() == null) {
                Settings.instance.changed = true;
                refreshUi();
            }
        } else if (v == bCancel) {
            mainActivity.cancelSignIn();
            refreshUi();
        } else if (v == bSignOut) {
            signOut();
        } else if (v == bSetName) {
            showSetNameDialog();
        } else if (v == bCopyIDToClip) {
            ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The account ID is concatenated with an empty string to convert it to text for the
            // plain-text clip. The clip label comes from a string resource.
            ClipData clip = ClipData.newPlainText(getString(R.string.My_Account_ID), mainActivity.accountManager.getAccountId() + "");
            clipboard.setPrimaryClip(clip);
            Toast.makeText(mainActivity, getString(R.string.Copied_Account_ID_to_clipboard_), Toast.LENGTH_SHORT).show();
        } else if (v == ibCloseAccountFragment) {
            // The close icon behaves exactly like the back key.
            mainActivity.onBackPressed();
        } else if (v == bStats || v == bSPStats) {
            // View own stats
            Settings.instance.selectedSlot = mainActivity.accountManager.getAccountId();
            // selectedSlot is set to the user's own account ID before switching screens, because
            // the target screen reads it. AchievementFragment.onResume, for example, passes
            // selectedSlot to getPlayerStats.
            mainActivity.setScreen(Screen.VIEWING_STATS);
        } else if (v == bAchievements || v == bSPAchievements) {
            // View own achievements
            Settings.instance.selectedSlot = mainActivity.accountManager.getAccountId();
            // onResume here sets playerType to PLAYER, so AchievementFragment loads player stats
            // for this selectedSlot rather than clan stats (unless single-player play is active).
            mainActivity.setScreen(Screen.VIEWING_ACHIEVEMENTS);
        } else if (v == bClan) {
            // View clan
            mainActivity.setScreen(Screen.MY_CLAN);
        } else if (v == bRequestFriend) {
            showAddFriendDialog();
        }
    }

    /**
     * Shows a dialog asking for a friend's numeric account ID.
     */
    private void showAddFriendDialog() {
        // Asks for a friend's account ID. OK hands the EditText to AccountIntInputListener, which
        // reads it, and Cancel goes to AccountDismissListener.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(mainActivity.getString(R.string.specify_friend_acct_id));

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        // Number input type brings up a numeric keyboard for the ID.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        alert.setPositiveButton(mainActivity.getString(R.string.OK), new AccountIntInputListener(this, input));
        alert.setNegativeButton(mainActivity.getString(R.string.CANCEL), new AccountDismissListener(this));
        AlertDialog dialog = alert.create();

        //for hiding navbar
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The window is non-focusable while shown. Afterwards the dialog copies the activity's
        // system UI visibility and only then drops FLAG_NOT_FOCUSABLE so the EditText can take
        // focus. Doing these steps in another order lets the dialog bring the navigation bar back.
        dialog.show();

        //for hiding navbar
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                getActivity().getWindow().getDecorView().getSystemUiVisibility());

        //for hiding navbar
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Rename dialog, prefilled with Settings.instance.accountName. OK passes the EditText to
     * AccountNameDialogListener, and Cancel goes to AccountCancelListener.
     */
    private void showSetNameDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(mainActivity.getString(R.string.SET_NAME));

// Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        input.setText(Settings.instance.accountName);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // The 16-character filter is attached after setText. A stored name longer than 16
        // characters is shown whole, and the limit applies only to typed or pasted edits.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        alert.setView(input);

        alert.setPositiveButton(mainActivity.getString(R.string.OK), new AccountNameDialogListener(this, input));
        alert.setNegativeButton(mainActivity.getString(R.string.CANCEL), new AccountCancelListener(this));
        AlertDialog dialog = alert.create();

        //for hiding navbar
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Same focus and system UI sequence as in showAddFriendDialog, for the same reason.
        dialog.show();

        //for hiding navbar
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                getActivity().getWindow().getDecorView().getSystemUiVisibility());

        //for hiding navbar
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the viewer as the player before registering, so screens opened from here treat
        // selectedSlot as the user's own stats.
        Settings.instance.playerType = OwnerType.PLAYER;
        Settings.instance.matchState.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters to match the registration in onResume, so no account events reach this
        // fragment while it is paused.
        Settings.instance.matchState.removeListener(this);
    }
}
