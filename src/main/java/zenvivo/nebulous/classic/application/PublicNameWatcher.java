package zenvivo.nebulous.classic.application;

import android.text.Editable;
import android.text.TextWatcher;

class PublicNameWatcher implements TextWatcher {

    final PublicGameSetupFragment uiFragment;

    PublicNameWatcher(PublicGameSetupFragment fragment_) {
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
        // Keeps the public game name as typed; it is saved with the settings.
        Settings.instance.pubGameName = s.toString();
    }

}
