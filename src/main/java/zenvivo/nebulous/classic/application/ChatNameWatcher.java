package zenvivo.nebulous.classic.application;

class ChatNameWatcher extends NameTextWatcher {

    ChatNameWatcher(ChatSetupFragment fragment_) {
        super(fragment_);
    }

    /** Keeps the chat room name as typed; it is saved with the settings. */
    @Override
    void store(String text) {
        Settings.instance.chatName = text;
    }

}
