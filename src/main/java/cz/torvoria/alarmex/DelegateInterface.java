/*
 * Callback with no arguments and no result, used for a dialog's follow-up action.
 */
package cz.torvoria.alarmex;

public interface DelegateInterface
{
	void invoke();
}
