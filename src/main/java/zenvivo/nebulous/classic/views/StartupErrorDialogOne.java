package zenvivo.nebulous.classic.views;

import common.ui.dialog.alert.AlertHelper;
import zenvivo.nebulous.classic.R;

/**
 * Start-up failure message.
 */
class StartupErrorDialogOne implements Runnable{
	
	/** The parent outer container. */
	final GameRenderer owner;
	/** The contents of this error message. */
	final String detail;
	/**
	 * Instantiates a new start-up failure object.
	 * @param owner The renderer reporting the error.
	 * @param detail The contents of this error message.
	 */
	StartupErrorDialogOne(GameRenderer owner, String detail){
		this.owner = owner;
		this.detail = detail;
	}
	
	/**
	 * Shows a warning dialog with the error detail.
	 */
	@Override
	public void run() {
		// A null detail is printed as "null" by string concatenation. Only the "Startup 1" prefix
		// sets this text apart from the other start-up dialogs, which share title and button.
		AlertHelper.show(owner.view.getContext(), owner.view.getResources().getString(R.string.Warning), "Startup 1 Open GL " + owner.view.getResources().getString(R.string.ERROR) + " " + detail, owner.view.getResources().getString(R.string.OK));
	}
}
