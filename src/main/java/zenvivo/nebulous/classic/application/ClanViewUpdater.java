package zenvivo.nebulous.classic.application;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.ClanRank;

/**
 * Applies the permissions of the given rank to the clan screen. Every branch sets the visibility
 * of every control, so a rank change leaves nothing behind from the previous rank.
 */
class ClanViewUpdater implements Runnable {
	final MyClanFragment fragment;
	final String motd;
	final boolean publicClan;
	final ClanRank role;
	ClanViewUpdater(MyClanFragment ctx, ClanRank r, String m, boolean p) {
		fragment = ctx;
		role = r;
		motd = m;
		publicClan = p;
	}
	
	@Override
	public void run() {
		// The clan name is shown with the rank name in parentheses on a second line, whatever the
		// rank.
		if (Settings.instance.clanName != null)
			fragment.tvName.setText(Settings.instance.clanName + "\n(" + Settings.getRoleName(fragment.getResources(), role) + ")");
		else
			fragment.tvName.setText(fragment.getResources().getString(R.string.Not_in_a_clan_));
		
		// role must not be null, because switching on a null enum throws NullPointerException
		// before default is reached. Any rank other than the four listed is shown as not in a
		// clan.
		switch (role) {
		case LEADER:
			// Leader
			// - MOTD read/write/OK
			fragment.etMOTD.setVisibility(View.VISIBLE);
			fragment.etMOTD.setFocusable(true);
			fragment.etMOTD.setFocusableInTouchMode(true);
			fragment.etMOTD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			// setFilters replaces any earlier filters. The 1024-character cap also applies to the
			// setText below, so a longer MOTD is shown cut to 1024 characters.
			fragment.etMOTD.setFilters(
					new InputFilter[] {
							new InputFilter.LengthFilter(1024)
					}
			);
			fragment.etMOTD.setText(motd);
			fragment.bSetMOTD.setVisibility(View.VISIBLE);
			// - Name read/write/OK
			fragment.bSetName.setVisibility(View.VISIBLE);
			// - Public/Private read/write/OK
			fragment.rgType.setVisibility(View.VISIBLE);
			// The listener is detached so the fragment is not told about this programmatic check.
			// It is re-attached afterwards so that user changes still reach it.
			fragment.rgType.setOnCheckedChangeListener(null);
			fragment.rgType.check(publicClan ? R.id.rbPublic : R.id.rbPrivate);
			fragment.rgType.setOnCheckedChangeListener(fragment);
			// - Create clan filtered out
			fragment.bCreateClan.setVisibility(View.GONE);
			// - Join clan filtered out
			fragment.bJoinClan.setVisibility(View.GONE);
			// - Join random clan filtered out
			fragment.bJoinRandomClan.setVisibility(View.GONE);
			// - Invite member OK
			fragment.bInviteMember.setVisibility(View.VISIBLE);
			// - Clan statistics OK
			fragment.bStats.setVisibility(View.VISIBLE);
			// - Clan achievements OK
			fragment.bAchievements.setVisibility(View.VISIBLE);
			// - Leave clan OK
			fragment.bLeaveClan.setVisibility(View.VISIBLE);
			break;
		case ADMIN:
			// Admin
			// - MOTD read/write/OK
			fragment.etMOTD.setVisibility(View.VISIBLE);
			fragment.etMOTD.setFocusable(true);
			fragment.etMOTD.setFocusableInTouchMode(true);
			fragment.etMOTD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			fragment.etMOTD.setFilters(
					new InputFilter[] {
							new InputFilter.LengthFilter(1024)
					}
			);
			fragment.etMOTD.setText(motd);
			fragment.bSetMOTD.setVisibility(View.VISIBLE);
			// - Name filtered out
			fragment.bSetName.setVisibility(View.GONE);
			// - Public/Private filtered out
			fragment.rgType.setVisibility(View.GONE);
			// - Create clan filtered out
			fragment.bCreateClan.setVisibility(View.GONE);
			// - Join clan filtered out
			fragment.bJoinClan.setVisibility(View.GONE);
			// - Join random clan filtered out
			fragment.bJoinRandomClan.setVisibility(View.GONE);
			// - Invite member OK
			fragment.bInviteMember.setVisibility(View.VISIBLE);
			// - Clan statistics OK
			fragment.bStats.setVisibility(View.VISIBLE);
			// - Clan achievements OK
			fragment.bAchievements.setVisibility(View.VISIBLE);
			// - Leave clan OK
			fragment.bLeaveClan.setVisibility(View.VISIBLE);
			break;
		case ELDER:
			// Elder
			// - MOTD read only
			fragment.etMOTD.setVisibility(View.VISIBLE);
			// Without focus the text cannot be edited, so Elders and Members can read the MOTD but
			// not change it.
			fragment.etMOTD.setFocusable(false);
			fragment.etMOTD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			fragment.etMOTD.setFilters(
					new InputFilter[] {
							new InputFilter.LengthFilter(1024)
					}
			);
			fragment.etMOTD.setText(motd);
			fragment.bSetMOTD.setVisibility(View.GONE);
			// - Name filtered out
			fragment.bSetName.setVisibility(View.GONE);
			// - Public/Private filtered out
			fragment.rgType.setVisibility(View.GONE);
			// - Create clan filtered out
			fragment.bCreateClan.setVisibility(View.GONE);
			// - Join clan filtered out
			fragment.bJoinClan.setVisibility(View.GONE);
			// - Join random clan filtered out
			fragment.bJoinRandomClan.setVisibility(View.GONE);
			// - Invite member filtered out
			fragment.bInviteMember.setVisibility(View.GONE);
			// - Clan statistics OK
			fragment.bStats.setVisibility(View.VISIBLE);
			// - Clan achievements OK
			fragment.bAchievements.setVisibility(View.VISIBLE);
			// - Leave clan OK
			fragment.bLeaveClan.setVisibility(View.VISIBLE);
			break;
		case MEMBER:
			// Member
			// - MOTD read only
			fragment.etMOTD.setVisibility(View.VISIBLE);
			fragment.etMOTD.setFocusable(false);
			fragment.etMOTD.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			fragment.etMOTD.setFilters(
					new InputFilter[] {
							new InputFilter.LengthFilter(1024)
					}
			);
			fragment.etMOTD.setText(motd);
			fragment.bSetMOTD.setVisibility(View.GONE);
			// - Name filtered out
			fragment.bSetName.setVisibility(View.GONE);
			// - Public/Private filtered out
			fragment.rgType.setVisibility(View.GONE);
			// - Create clan filtered out
			fragment.bCreateClan.setVisibility(View.GONE);
			// - Join clan filtered out
			fragment.bJoinClan.setVisibility(View.GONE);
			// - Join random clan filtered out
			fragment.bJoinRandomClan.setVisibility(View.GONE);
			// - Invite member filtered out
			fragment.bInviteMember.setVisibility(View.GONE);
			// - Clan statistics OK
			fragment.bStats.setVisibility(View.VISIBLE);
			// - Clan achievements OK
			fragment.bAchievements.setVisibility(View.VISIBLE);
			// - Leave clan OK
			fragment.bLeaveClan.setVisibility(View.VISIBLE);
			break;
		default:
			// No Clan
			// - MOTD read/write filtered out
			fragment.etMOTD.setVisibility(View.GONE);
			fragment.bSetMOTD.setVisibility(View.GONE);
			// - Name filtered out
			fragment.bSetName.setVisibility(View.GONE);
			// - Public/Private filtered out
			fragment.rgType.setVisibility(View.GONE);
			// - Create clan OK
			fragment.bCreateClan.setVisibility(View.VISIBLE);
			// - Join clan OK
			fragment.bJoinClan.setVisibility(View.VISIBLE);
			// - Join random clan OK
			fragment.bJoinRandomClan.setVisibility(View.VISIBLE);
			// - Invite member filtered out
			fragment.bInviteMember.setVisibility(View.GONE);
			// - Clan statistics filtered out
			fragment.bStats.setVisibility(View.GONE);
			// - Clan achievements filtered out
			fragment.bAchievements.setVisibility(View.GONE);
			// - Leave clan filtered out
			fragment.bLeaveClan.setVisibility(View.GONE);
			break;
		}
	}

}
