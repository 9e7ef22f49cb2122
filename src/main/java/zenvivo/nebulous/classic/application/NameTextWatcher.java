package zenvivo.nebulous.classic.application;

import android.text.Editable;
import android.text.TextWatcher;

class NameTextWatcher implements TextWatcher {

    final android.app.Fragment uiFragment;

    NameTextWatcher(android.app.Fragment fragment_) {
        uiFragment = fragment_;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        store(s.toString());
    }

    /** Keeps the name as typed in its setting: the player name, for the game menu and the lobby browser alike. */
    void store(String text) {
        Settings.instance.playerAlias = text;
    }

}
