/*
 * Binds the lobby screen's views into a LobbyFragment and later clears them. inject looks up each
 * view by id in source, casts it and stores it in the matching package-private field, and reset
 * sets the same seven fields back to null.
 */
package zenvivo.nebulous.classic.application;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import zenvivo.nebulous.classic.R;

public class LobbyFragment$$ViewInjector implements Injector<LobbyFragment> {

    /**
     * Each findRequiredView call fails if the id is absent from source, and castView fails if the
     * view is of another type; those errors report the quoted field name. Fields are assigned in
     * order, so a failure leaves the later ones unset.
     */
    @Override
    public void inject(Finder finder, LobbyFragment target, Object source) {
        target.tvLobbyName = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvLobbyName, "field 'tvLobbyName'"), R.id.tvLobbyName, "field 'tvLobbyName'"));
        target.lvPlayers = ((ListView) finder.castView((View) finder.findRequiredView(source, R.id.lvPlayers, "field 'lvPlayers'"), R.id.lvPlayers, "field 'lvPlayers'"));
        target.lvChat = ((ListView) finder.castView((View) finder.findRequiredView(source, R.id.lvChat, "field 'lvChat'"), R.id.lvChat, "field 'lvChat'"));
        target.bStart = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bStart, "field 'bStart'"), R.id.bStart, "field 'bStart'"));
        target.bLeave = ((Button) finder.castView((View) finder.findRequiredView(source, R.id.bLeave, "field 'bLeave'"), R.id.bLeave, "field 'bLeave'"));
        target.ibSend = ((ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.ibSend, "field 'ibSend'"), R.id.ibSend, "field 'ibSend'"));
        target.etMessageToSend = ((EditText) finder.castView((View) finder.findRequiredView(source, R.id.etMessageToSend, "field 'etMessageToSend'"), R.id.etMessageToSend, "field 'etMessageToSend'"));
    }

    /**
     * Drops the view references so the fragment holds nothing from a discarded view tree.
     */
    @Override
    public void reset(LobbyFragment target) {
        target.tvLobbyName = null;
        target.lvPlayers = null;
        target.lvChat = null;
        target.bStart = null;
        target.bLeave = null;
        target.ibSend = null;
        target.etMessageToSend = null;
    }
}
