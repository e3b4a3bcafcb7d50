/*
 * Selects which listener callback a timed dialog fires on closing.
 */
package com.nordanor.customview;

public enum ButtonType {
	BUTTON_DETERMINE, BUTTON_CANCEL;
}
