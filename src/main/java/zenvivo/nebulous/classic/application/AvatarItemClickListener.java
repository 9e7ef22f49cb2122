/*
 * Handles a tap on an avatar entry by checking the chosen skin first against achievement-locked
 * skins, then against level-locked skins, and otherwise storing it as the current avatar. A locked
 * skin produces an alert naming the requirement, sometimes with a sign-in button whose listener
 * keeps this listener to reach the fragment's activity. A skin that passes both checks goes into
 * the multiplayer or single-player slot of the shared Settings, depending on the client's play
 * state. The avatar screen is then left with a back press.
 */
package zenvivo.nebulous.classic.application;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import zenvivo.nebulous.classic.R;
import zenvivo.nebulous.game.Achievement;
import zenvivo.nebulous.game.ConnectionState;
import zenvivo.nebulous.game.Experience;
import zenvivo.nebulous.game.GameMode2;
import zenvivo.nebulous.game.Skin;

class AvatarItemClickListener implements AdapterView.OnItemClickListener
{
    final AvatarFragment fragment;

    AvatarItemClickListener(AvatarFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Skin skin = this.fragment.adapter.getAvatar(position);

        // A skin mapped to an achievement stays locked until the Settings' known set contains that
        // achievement. This check runs first, so a skin in both maps reports the achievement
        // requirement.
        if (Skin.skinSprites.containsKey(skin) && !Settings.instance.knownPlayers.contains(Skin.skinSprites.get(skin)))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(this.fragment.activity.getString(R.string.Information));
            builder.setMessage(this.fragment.activity.getString(R.string.To_use_this_skin_you_must_earn_the_achievement) + " " + ((Achievement) Skin.skinSprites.get(skin)).title);

            // Sign-in is offered only when there is no login ticket, a client exists, that client
            // is not in a joined game and it is not in single-player play. Otherwise the dialog
            // shows only Cancel.
            if (Settings.instance.loginTicket == null && Settings.instance.client != null && Settings.instance.client.getConnectionState() != ConnectionState.JOINED_GAME && Settings.instance.client.getPlayState() != GameMode2.SINGLE)
            {
                builder.setPositiveButton(this.fragment.activity.getString(R.string.Sign_In), new SignInDialogListener(this));
            }

            builder.setNegativeButton(this.fragment.activity.getString(R.string.Cancel), null);
            builder.show();
        }
        else if (Skin.skinIds.containsKey(skin) && Experience.levelFromXp(Settings.instance.score.get()) < ((Integer) Skin.skinIds.get(skin)).intValue())
        {
            // Reached when the achievement check passes or does not apply. A skin with a level
            // requirement stays locked while the level derived from the current score is below it,
            // e.g. a skin needing level 10 while the score gives level 7.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(this.fragment.activity.getString(R.string.Information));
            builder.setMessage(this.fragment.activity.getString(R.string.To_use_this_skin_you_must_reach_level) + " " + Skin.skinIds.get(skin));

            if (Settings.instance.loginTicket == null && Settings.instance.client != null && Settings.instance.client.getConnectionState() != ConnectionState.JOINED_GAME && Settings.instance.client.getPlayState() != GameMode2.SINGLE)
            {
                // Same visibility rule as the achievement dialog, with a separate listener class
                // that performs the same navigation.
                builder.setPositiveButton(this.fragment.activity.getString(R.string.Sign_In), new SignInLevelDialogListener(this));
            }

            builder.setNegativeButton(this.fragment.activity.getString(R.string.Cancel), null);
            builder.show();
        }
        else
        {
            // With no client, or in single-player play, the pick is stored as the single-player
            // avatar.
            if (Settings.instance.client != null && Settings.instance.client.getPlayState() != GameMode2.SINGLE)
            {
                Settings.instance.multiPlayerAvatar = this.fragment.adapter.getAvatar(position);
            }
            else
            {
                Settings.instance.singlePlayerAvatar = this.fragment.adapter.getAvatar(position);
            }

            // Leaving the screen after storing the avatar is what confirms the choice; locked
            // skins never reach this line.
            this.fragment.activity.onBackPressed();
        }
    }
}
