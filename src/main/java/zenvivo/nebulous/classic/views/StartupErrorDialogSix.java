package zenvivo.nebulous.classic.views;

import common.ui.dialog.alert.AlertHelper;
import zenvivo.nebulous.classic.R;

/**
 * Start-up failure message.
 */
class StartupErrorDialogSix implements Runnable{
	
	/** The parent outer container. */
	final GameRenderer owner;
	/** The contents of this error message. */
	final int detail;
	
	/**
	 * Instantiates a new start-up failure object.
	 * @param owner The renderer reporting the error.
	 * @param detail The error code.
	 */
	StartupErrorDialogSix(GameRenderer owner, int detail){
		this.owner = owner;
		this.detail = detail;
	}
	
	/**
	 * Shows a warning dialog with the error detail.
	 */
	@Override
	public void run() {
		// The int code is appended in decimal. Only the "Startup 6" prefix sets this text apart
		// from the other start-up dialogs, which share the same title and button.
		AlertHelper.show(owner.view.getContext(), owner.view.getResources().getString(R.string.Warning), "Startup 6 Open GL " + owner.view.getResources().getString(R.string.ERROR) + " " + detail, owner.view.getResources().getString(R.string.OK));
	}
}
