/*
 * Process-wide fan-out of logic results to every registered Handler. The handlers are held in a
 * copy-on-write list, so screens can register and unregister while a broadcast is iterating. Each
 * send queues a separate copy per handler, because one Message cannot sit in two queues at once.
 */
package com.solvanex.duobao.base;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts logic results: every registered handler gets its own copy of each message.
 */
public class MessageCenter {

	private static final MessageCenter instance = new MessageCenter();
	private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static MessageCenter getInstance() {
		return instance;
	}

	public void addHandler(Handler handler) {
		handlers.addIfAbsent(handler);
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		sendMessage(msg);
	}

	public void sendMessage(Message msg) {
		for (Handler h : handlers) {
			// Message.obtain(msg) copies what and obj into a fresh message; the message passed to
			// sendMessage is never queued itself.
			h.sendMessage(Message.obtain(msg));
		}
	}

	public void sendEmptyMessage(int what) {
		sendMessage(what, null);
	}
}
