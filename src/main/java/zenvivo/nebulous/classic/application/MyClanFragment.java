/*
 * Runs the clan screen, showing the player's clan state and offering create, join, random join,
 * invite, leave, rename, message-of-the-day, stats, achievements and public/private actions. The
 * MOTD and public/private actions call showLoading to hide the controls before their
 * accountManager request. The dialog actions hand the typed EditText to separate listener classes.
 * Results come back through the ClickableFragment callbacks, which either fetch the clan info
 * again or post a ClanViewUpdater to the UI thread through postClanResult. The fragment listens on
 * Settings.instance.matchState only between onResume and onPause, and mainActivity is set only
 * between onAttach and onDetach.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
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
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.model.OwnerType;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.GameOptions;

import java.util.List;

public class MyClanFragment
        extends Fragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ClickableFragment {

    public static final String TAG = MyClanFragment.class.getName();

    /**
     * Set in onAttach and cleared in onDetach; every handler that reaches accountManager or
     * setScreen through it assumes the fragment is attached.
     */
    MainActivity mainActivity;

    @InjectView(R.id.tvName)
    TextView tvName;

    @InjectView(R.id.ibClose)
    ImageButton ibClose;

    @InjectView(R.id.bCreateClan)
    Button bCreateClan;

    @InjectView(R.id.bInviteMember)
    Button bInviteMember;

    @InjectView(R.id.bJoinClan)
    Button bJoinClan;

    @InjectView(R.id.bJoinRandomClan)
    Button bJoinRandomClan;

    @InjectView(R.id.bLeaveClan)
    Button bLeaveClan;

    @InjectView(R.id.bStats)
    Button bStats;

    @InjectView(R.id.bAchievements)
    Button bAchievements;

    @InjectView(R.id.bSetName)
    Button bSetName;

    @InjectView(R.id.bSetMOTD)
    Button bSetMOTD;

    @InjectView(R.id.llClan)
    LinearLayout llClan;

    @InjectView(R.id.etMOTD)
    EditText etMOTD;

    @InjectView(R.id.rgType)
    RadioGroup rgType;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity is not a MainActivity.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {

        super.onDetach();
        this.mainActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_my_clan, container, false);
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Listeners are wired here, after injection in onCreateView has filled the fields.
        bCreateClan.setOnClickListener(this);
        bJoinClan.setOnClickListener(this);
        bInviteMember.setOnClickListener(this);
        bJoinRandomClan.setOnClickListener(this);
        bLeaveClan.setOnClickListener(this);
        bStats.setOnClickListener(this);
        bAchievements.setOnClickListener(this);
        bSetMOTD.setOnClickListener(this);
        bSetName.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        rgType.setOnCheckedChangeListener(this);
    }

    /**
     * Moves the view update onto the UI thread via ClanViewUpdater with the rank, a text and a
     * flag. After sign-out or leaving, the callbacks pass an empty text, false and INVALID, while
     * onClanInfo passes the motd and open flag. If the fragment is detached, the result is
     * dropped.
     */
    private void postClanResult(final String s, final boolean flag, ClanRank r) {

        MainActivity activity = this.mainActivity;
        if (activity != null)
            activity.runOnUiThread(new ClanViewUpdater(this, r, s, flag));
    }

    @Override
    public void onSignInStarted() {

    }

    @Override
    public void onSignInResult(boolean errorOccurred) {

        // errorOccurred is not checked: any sign-in result blanks the controls and requests the
        // clan info again.
        showLoading();
        mainActivity.accountManager.getClanInfo();
    }

    @Override
    public void onResult(GameOptions options) {

    }

    @Override
    public void onSignedOut() {

        postClanResult("", false, ClanRank.INVALID);
    }

    @Override
    public void onError(String message, boolean show) {

    }

    @Override
    public void onResult(List list) {

    }

    @Override
    public void onScoresLoaded(List list) {

    }

    @Override
    public void onClanRole(String name, ClanRank rank) {

        // A role change is not shown directly; the screen reloads the whole clan info and waits
        // for onClanInfo.
        showLoading();
        mainActivity.accountManager.getClanInfo();
    }

    @Override
    public void onClanLeft() {

        postClanResult("", false, ClanRank.INVALID);
    }

    /**
     * Dispatches by identity against the bound views; a view not listed here does nothing.
     */
    @Override
    public void onClick(View v) {

        if (v == bCreateClan) {
            showCreateClanDialog();
        } else if (v == bInviteMember) {
            showInviteDialog();
        } else if (v == bJoinClan) {
            showJoinClanDialog();
        } else if (v == bJoinRandomClan) {
            joinRandomClan();
        } else if (v == bStats) {
            showStats();
        } else if (v == bAchievements) {
            showAchievements();
        } else if (v == bLeaveClan) {
            showLeaveClanDialog();
        } else if (v == ibClose) {
            mainActivity.onBackPressed();
        } else if (v == bSetMOTD) {

            // Sends the text exactly as typed, with no length or emptiness check.
            showLoading();
            mainActivity.accountManager.updateClanMotd(etMOTD.getText().toString());

        } else if (v == bSetName) {
            showSetNameDialog();
        }
    }

    /**
     * Prompts for a new clan name prefilled with Settings.instance.clanName and capped at 11
     * characters by the LengthFilter; MyClanNameInputListener gets the EditText to read on OK.
     */
    private void showSetNameDialog() {

        final AlertDialog.Builder promptBuilder = new AlertDialog.Builder(getActivity());
        promptBuilder.setTitle(mainActivity.getString(R.string.SET_NAME));
        final EditText input = new EditText(getActivity());
        input.setText(Settings.instance.clanName);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        promptBuilder.setView(input);
        promptBuilder.setPositiveButton(mainActivity.getString(R.string.OK), new MyClanNameInputListener(this, input));
        promptBuilder.setNegativeButton(mainActivity.getString(R.string.CANCEL), new MyClanPromptCancelListener(this));
        final AlertDialog alert = promptBuilder.create();
        // Show the dialog unfocusable first so it takes over the activity's system UI visibility
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        // Clearing NOT_FOCUSABLE only after the flags are copied lets the EditText take focus and
        // keyboard input again; without the clear, the dialog could not be typed into.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Hides every action control, the MOTD box and the type selector, and shows the loading text
     * in tvName; ibClose and llClan are left as they are, so the screen can still be closed.
     */
    final void showLoading() {

        bCreateClan.setVisibility(View.GONE);
        bJoinClan.setVisibility(View.GONE);
        bJoinRandomClan.setVisibility(View.GONE);
        bStats.setVisibility(View.GONE);
        bAchievements.setVisibility(View.GONE);
        bLeaveClan.setVisibility(View.GONE);
        bInviteMember.setVisibility(View.GONE);
        etMOTD.setVisibility(View.GONE);
        rgType.setVisibility(View.GONE);
        bSetMOTD.setVisibility(View.GONE);
        bSetName.setVisibility(View.GONE);
        tvName.setText(getString(R.string.loading___));
    }

    private void showLeaveClanDialog() {

        // Yes goes to MyClanConfirmListener; No passes no listener, so it only closes the dialog.
        new AlertDialog.Builder(mainActivity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(mainActivity.getString(R.string.Warning))
                .setMessage(mainActivity.getString(R.string.Are_You_Sure))
                .setPositiveButton(mainActivity.getString(R.string.Yes), new MyClanConfirmListener(this))
                .setNegativeButton(mainActivity.getString(R.string.No), null)
                .show();

    }

    private void joinRandomClan() {

        // Random join goes straight to joinClan with no typed id and, unlike the MOTD and
        // public/private actions, leaves the controls visible.
        mainActivity.accountManager.joinClan("");
    }

    private void showInviteDialog() {

        final AlertDialog.Builder promptBuilder = new AlertDialog.Builder(getActivity());
        promptBuilder.setTitle(mainActivity.getString(R.string.specify_friend_acct_id));
        final EditText input = new EditText(getActivity());
        // Number-only input with no length filter; MyClanIntInputListener receives the EditText to
        // read on OK.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        promptBuilder.setView(input);
        promptBuilder.setPositiveButton(mainActivity.getString(R.string.OK), new MyClanIntInputListener(this, input));
        promptBuilder.setNegativeButton(mainActivity.getString(R.string.CANCEL), new MyClanDismissListener(this));
        final AlertDialog alert = promptBuilder.create();
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void showJoinClanDialog() {

        final AlertDialog.Builder promptBuilder = new AlertDialog.Builder(mainActivity);
        promptBuilder.setTitle(mainActivity.getString(R.string.Specify_Clan_ID));
        final EditText input = new EditText(mainActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        // Same 11-character cap as clan names; MyClanStringInputListener receives the EditText
        // holding the clan id.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        promptBuilder.setView(input);
        promptBuilder.setPositiveButton(mainActivity.getString(R.string.OK), new MyClanStringInputListener(this, input));
        promptBuilder.setNegativeButton(mainActivity.getString(R.string.CANCEL), new MyClanNeutralListener(this));
        final AlertDialog alert = promptBuilder.create();
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow().getDecorView().setSystemUiVisibility(mainActivity.getWindow().getDecorView().getSystemUiVisibility());
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void showAchievements() {

        mainActivity.setScreen(Screen.VIEWING_ACHIEVEMENTS);

    }

    private void showStats() {

        mainActivity.setScreen(Screen.VIEWING_STATS);

    }

    private void showCreateClanDialog() {

        final AlertDialog.Builder promptBuilder = new AlertDialog.Builder(mainActivity);
        promptBuilder.setTitle(mainActivity.getString(R.string.Clan_Name));
        final EditText input = new EditText(mainActivity);
        // Starts empty with the same 11-character cap; OK hands the EditText to
        // MyClanTextSubmitListener.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        input.setText("");
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        promptBuilder.setView(input);
        promptBuilder.setPositiveButton(mainActivity.getString(R.string.OK), new MyClanTextSubmitListener(this, input));
        promptBuilder.setNegativeButton(mainActivity.getString(R.string.CANCEL), new MyClanDialogCancelListener(this));
        final AlertDialog alert = promptBuilder.create();
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alert.show();
        alert.getWindow().getDecorView().setSystemUiVisibility(mainActivity.getWindow().getDecorView().getSystemUiVisibility());
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Sets the shared playerType to OwnerType.CLAN and copies clanName into lastMessage, using
        // an empty string when clanName is null.
        Settings.instance.playerType = OwnerType.CLAN;
        Settings.instance.lastMessage = Settings.instance.clanName != null ? Settings.instance.clanName : "";
        // The listener is added before getClanInfo, so the reply reaching onClanInfo is not
        // missed.
        Settings.instance.matchState.addListener(this);
        showLoading();
        mainActivity.accountManager.getClanInfo();
    }

    @Override
    public void onClanInfo(String name, String motd, boolean open, ClanRank rank) {

        // Posts motd, open and rank to the UI thread through postClanResult.
        postClanResult(motd, open, rank);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Pairs with addListener in onResume, so no callbacks arrive while the fragment is paused.
        Settings.instance.matchState.removeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // RadioGroup reports every change of the checked button, including changes made from code,
        // so each change sends a request; ids other than rbPublic and rbPrivate are ignored.
        if (group == rgType) {
            if (checkedId == R.id.rbPublic) {
                showLoading();
                mainActivity.accountManager.setClanPublic(true);
            } else if (checkedId == R.id.rbPrivate) {
                showLoading();
                mainActivity.accountManager.setClanPublic(false);
            }
        }
    }

}
