/* Replacement of the afinal library's AjaxCallBack, written for this app: the callbacks of one FinalHttp request. */
package net.tsz.afinal.http;

/**
 * FinalHttp calls onStart before the request and then onSuccess (the reply body as a String) or
 * onFailure (errorNo = the HTTP status, 0 when no reply came), all on the main thread.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
