/*
 * Callback pair for a dialog's confirm and cancel buttons.
 */
package icar.com.icarandroid.common;

public interface DialogButtonListener {
	void sure();
	void cancel();
}
