/*
 * Shows a grid of avatar skins with six category buttons, and decides which skins are unlocked
 * from the player's level and member set. onAttach keeps the MainActivity that onViewCreated hands
 * to the AvatarAdapter, so attachment must come before view creation, as the fragment lifecycle
 * orders it. onResume registers for match-state callbacks, sets the unlock state and selects the
 * SCIFI category, and outside single mode it also requests fresh stats; onPause unregisters. A
 * stats result caches xp and members in Settings and posts a UI update through runOnUiThread.
 */
package zenvivo.nebulous.classic.application;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.classic.friends.AvatarAdapter;
import zenvivo.nebulous.classic.model.SkinCategory;
import zenvivo.nebulous.game.ClanRank;
import zenvivo.nebulous.game.ClickableFragment;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.GameOptions;

import java.util.HashSet;
import java.util.List;

public class AvatarFragment extends Fragment implements View.OnClickListener, ClickableFragment
{
/**
 * Filled by AvatarFragment$$ViewInjector during onCreateView and nulled by its reset.
 */
@InjectView(R.id.bFlag1)	Button bFlag1;
@InjectView(R.id.bFlag2)	Button bFlag2;
@InjectView(R.id.bSciFi)	Button bSciFi;
@InjectView(R.id.bMisc1)	Button bMisc1;
@InjectView(R.id.bMisc2)	Button bMisc2;
@InjectView(R.id.bMisc3)	Button bMisc3;
@InjectView(R.id.gvAvatar)	GridView gvAvatar;

public static final String TAG=AvatarFragment.class.getName();

/**
 * Created in onViewCreated. onResume and updateCategory dereference it, so they rely on the view
 * having been created first.
 */
AvatarAdapter adapter=null;

/**
 * Set in onAttach and cleared in onDetach. onResult checks it for null because a stats result can
 * come in after the fragment has detached.
 */
MainActivity activity;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	final View ret=inflater.inflate(R.layout.fragment_select_avatar, container, false);
	ButterKnife.inject(this, ret);
	return ret;
}

@Override
public void onAttach(Activity inActivity)
{
	super.onAttach(inActivity);
	// The cast throws ClassCastException if any other activity hosts this fragment.
	this.activity=(MainActivity)inActivity;
}

@Override
public void onDetach()
{
	super.onDetach();
	this.activity=null;
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState)
{
	super.onViewCreated(view, savedInstanceState);

	bFlag1.setOnClickListener(this);
	bFlag2.setOnClickListener(this);
	bSciFi.setOnClickListener(this);
	bMisc1.setOnClickListener(this);
	bMisc2.setOnClickListener(this);
	bMisc3.setOnClickListener(this);

	// Built here, after onAttach has run, so activity is non-null.
	adapter=new AvatarAdapter(activity);
	gvAvatar.setAdapter(adapter);
	gvAvatar.setOnItemClickListener(new AvatarItemClickListener(this));

	}

/**
 * Switches the grid to one category and highlights its button. The adapter gets the new set and
 * notifyDataSetChanged redraws the grid, then exactly one of the six buttons gets the selected
 * background and the others the unselected one. For example, SCIFI marks bSciFi selected and
 * resets bFlag1, bFlag2 and the three misc buttons. A category outside these six cases changes the
 * grid but leaves the button backgrounds as they were.
 */
private void updateCategory(SkinCategory category)
{
	adapter.setAvatarSet(category);
	adapter.notifyDataSetChanged();
	
	switch(category)
	{
	case COUNTRIES_1:
		bFlag1.setBackgroundResource(R.drawable.menu_background_selected);
		bFlag2.setBackgroundResource(R.drawable.menu_background_unselected);
		bSciFi.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc1.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc2.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc3.setBackgroundResource(R.drawable.menu_background_unselected);
		break;
	case COUNTRIES_2:
		bFlag1.setBackgroundResource(R.drawable.menu_background_unselected);
		bFlag2.setBackgroundResource(R.drawable.menu_background_selected);
		bSciFi.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc1.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc2.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc3.setBackgroundResource(R.drawable.menu_background_unselected);
		break;
	case SCIFI:
		bFlag1.setBackgroundResource(R.drawable.menu_background_unselected);
		bFlag2.setBackgroundResource(R.drawable.menu_background_unselected);
		bSciFi.setBackgroundResource(R.drawable.menu_background_selected);
		bMisc1.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc2.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc3.setBackgroundResource(R.drawable.menu_background_unselected);
		break;
	case MISC_1:
		bFlag1.setBackgroundResource(R.drawable.menu_background_unselected);
		bFlag2.setBackgroundResource(R.drawable.menu_background_unselected);
		bSciFi.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc1.setBackgroundResource(R.drawable.menu_background_selected);
		bMisc2.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc3.setBackgroundResource(R.drawable.menu_background_unselected);
		break;
	case MISC_2:
		bFlag1.setBackgroundResource(R.drawable.menu_background_unselected);
		bFlag2.setBackgroundResource(R.drawable.menu_background_unselected);
		bSciFi.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc1.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc2.setBackgroundResource(R.drawable.menu_background_selected);
		bMisc3.setBackgroundResource(R.drawable.menu_background_unselected);
		break;
	case MISC_3:
		bFlag1.setBackgroundResource(R.drawable.menu_background_unselected);
		bFlag2.setBackgroundResource(R.drawable.menu_background_unselected);
		bSciFi.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc1.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc2.setBackgroundResource(R.drawable.menu_background_unselected);
		bMisc3.setBackgroundResource(R.drawable.menu_background_selected);
		break;
	default:
		break;
	}
}

@Override
public void onClick(View source)
{
	// Matches by object identity against the injected buttons; clicks from any other view do
	// nothing.
	if(source==bFlag1)
		updateCategory(SkinCategory.COUNTRIES_1);
	else if(source==bFlag2)
		updateCategory(SkinCategory.COUNTRIES_2);
	else if(source==bSciFi)
		updateCategory(SkinCategory.SCIFI);
	else if(source==bMisc1)
		updateCategory(SkinCategory.MISC_1);
	else if(source==bMisc2)
		updateCategory(SkinCategory.MISC_2);
	else if(source==bMisc3)
		updateCategory(SkinCategory.MISC_3);
}

@Override
public void onResume()
{
	super.onResume();
	// Paired with the removal in onPause, so match-state callbacks reach this fragment only while
	// it is resumed.
	Settings.instance.matchState.addListener(this);

	// In single mode the level comes from the xp stored under the null key of statsByMode.
	// Otherwise it comes from the cached score and knownPlayers, which onResult refreshes.
	if(Settings.instance.client.getPlayState()==GameMode2.SINGLE)
		adapter.setUnlockState(Experience.levelFromXp(((GameOptions) Settings.instance.statsByMode.get(null)).xp), 
		((GameOptions) Settings.instance.statsByMode.get(null)).members);
	else
	{
		adapter.setUnlockState(Experience.levelFromXp(Settings.instance.score.get()), Settings.instance.knownPlayers);
		// Passes this fragment as the callback for the stats request. When onResult(GameOptions)
		// gets stats, it overwrites the same score and knownPlayers read on the line above.
		activity.accountManager.getPlayerStats(null, activity.accountManager.getAccountId(), this);
	}

	// Every resume returns the grid to the SCIFI category, whatever was selected before pausing.
	updateCategory(SkinCategory.SCIFI);
}

@Override
public void onPause()
{
	super.onPause();
	Settings.instance.matchState.removeListener(this);
}

@Override
public void onSignInStarted()
{

}

@Override
public void onSignInResult(boolean inIsGuest)
{

}

@Override
public void onSignedOut()
{
	// The runnable is posted to the UI thread, so its view work runs there whichever thread
	// delivers the sign-out.
	activity.runOnUiThread(new AvatarClearRunnable(this));
	
}

@Override
public void onError(String message, boolean show)
{

}

@Override
public void onResult(List inAllegiance)
{

}

@Override
public void onScoresLoaded(List inAllegiance)
{

}

@Override
public void onClanRole(String name, ClanRank rank)
{

}

@Override
public void onClanLeft()
{

}

@Override
public void onClanInfo(String name, String motd, boolean open, ClanRank rank)
{

}

@Override
public void onResult(GameOptions inState)
{
	// Drops results that arrive after detach or carry no data.
	if(activity==null || inState==null)
		return;

	// Caches xp and a HashSet copy of the members in Settings. A later onResume outside single
	// mode can then compute the unlock level without waiting for a new request.
	Settings.instance.score.set(inState.xp);
	Settings.instance.knownPlayers=new HashSet(inState.members);

	// View changes are posted to the UI thread rather than made on the calling thread.
	activity.runOnUiThread(new AvatarSkinUpdater(this, inState));
	}

}
