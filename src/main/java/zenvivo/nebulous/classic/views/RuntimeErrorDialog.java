package zenvivo.nebulous.classic.views;

import common.ui.dialog.alert.AlertHelper;
import zenvivo.nebulous.classic.R;

/**
 * Runtime failure message.
 */
class RuntimeErrorDialog implements Runnable{
	
	/** The parent outer container. */
	final GameRenderer owner;
	/** The contents of this error message. */
	final int detail;
	
	/**
	 * Instantiates a new runtime failure object.
	 * @param owner The renderer reporting the error.
	 * @param detail The error code.
	 */
	RuntimeErrorDialog(GameRenderer owner, int detail){
		this.owner = owner;
		this.detail = detail;
	}
	
	/**
	 * Shows a warning dialog with the error detail.
	 */
	@Override
	public void run() {
		// The int code is appended in decimal after the localized error word. The "Runtime" prefix
		// tells this message apart from the start-up ones, which share title and button.
		AlertHelper.show(owner.view.getContext(), owner.view.getResources().getString(R.string.Warning), "Runtime Open GL " + owner.view.getResources().getString(R.string.ERROR) + " " + detail, owner.view.getResources().getString(R.string.OK));
	}
}
