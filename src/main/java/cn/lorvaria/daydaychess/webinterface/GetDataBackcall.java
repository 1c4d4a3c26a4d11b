/*
 * Callback pair for a request's outcome, one for success and one for error, each receiving an
 * untyped Object.
 */
package cn.lorvaria.daydaychess.webinterface;

public interface GetDataBackcall {
	public void backcall(Object object);
	public void errorBackcall(Object object);
}
