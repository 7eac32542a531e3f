package dalsanex.plugs.push;

import com.umeng.message.UTrack;

/**
 * Logs the result of an alias delete. pushImp must be set before onMessage runs, or it throws
 * NullPointerException.
 */
class PushImp$6 implements UTrack.ICallBack {
	PushImp pushImp;

	@Override
	public void onMessage(boolean isSuccess, String message) {
		pushImp.logMessage("deleteAlias isSuccess = " + isSuccess + "| message = " + message);
	}
}
