/*
 * A generic callback pair: T is the success result and K is the error.
 */
package icar.com.icarandroid.http;

public interface NetCallBack <T, K> {

	void onSuccess(T result);

	void onFailure(K error);

}
