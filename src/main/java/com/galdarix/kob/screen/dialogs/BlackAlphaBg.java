package com.galdarix.kob.screen.dialogs;

/**
 * This dialog will cover the full screen. 
 * Its used to cover all the components of the screen NOT inside a dialog
 */

public class BlackAlphaBg extends BasicDialog {

	/**
	 * No stage is passed, so it never adds an overlay behind itself.
	 */
	public BlackAlphaBg(WindowStyle windowStyle) {
		super("", windowStyle);
		setBgSize(DIALOG_SIZE.FULL);
	}

}
