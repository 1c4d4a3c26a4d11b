/*
 * Handler that treats each message as a task to run on its looper's thread.
 */
package cn.lorvaria.daydaychess.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在给定Looper上执行消息里的任务（msg.obj），网络回调借它回到主线程改界面。
 */
public class MessageHandler extends Handler {

	public interface HandlerMission {
		void exec();
	}

	public MessageHandler(Looper looper) {
		super(looper);
	}

	/**
	 * obj must hold a HandlerMission: null fails with NullPointerException and any other type
	 * fails with ClassCastException, both on the looper thread.
	 */
	@Override
	public void handleMessage(Message msg) {
		((HandlerMission) msg.obj).exec();
	}
}
