/*
 * Holds the request code this app passes when asking for the call permission.
 */
package cz.torvoria.alarmex.constants;

public class Constants
{
	public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
}
