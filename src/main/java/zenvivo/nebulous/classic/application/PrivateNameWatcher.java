package zenvivo.nebulous.classic.application;

class PrivateNameWatcher extends NameTextWatcher {

    PrivateNameWatcher(PrivateGameSetupFragment fragment_) {
        super(fragment_);
    }

    /** Keeps the private game name as typed; it is saved with the settings. */
    @Override
    void store(String text) {
        Settings.instance.privGameName = text;
    }

}
