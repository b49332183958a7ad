// Stand-in for the Easemob chat client's EMCallBack: the result of a login or a send of the
// in-memory chat service in com.easemob.chat.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
