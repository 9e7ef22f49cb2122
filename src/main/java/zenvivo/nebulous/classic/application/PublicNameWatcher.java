package zenvivo.nebulous.classic.application;

class PublicNameWatcher extends NameTextWatcher {

    PublicNameWatcher(PublicGameSetupFragment fragment_) {
        super(fragment_);
    }

    /** Keeps the public game name as typed; it is saved with the settings. */
    @Override
    void store(String text) {
        Settings.instance.pubGameName = text;
    }

}
