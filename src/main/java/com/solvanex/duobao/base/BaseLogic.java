/*
 * Base class for the app's logic objects. It keeps a context and hands handler registration and
 * message sending on to the single MessageCenter instance. A handler added through one logic
 * object is therefore registered in the same center that every other logic object sends to.
 */
package com.solvanex.duobao.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class BaseLogic {

	protected Context context;

	public BaseLogic(Context context) {
		this.context = context;
	}
	
	public final void addHandler(Handler handler) {
		MessageCenter.getInstance().addHandler(handler);
	}

	public final void romoveHander(Handler handler) {
		MessageCenter.getInstance().removeHandler(handler);
	}
	
	public void sendLogicMessage(int whatType, Object object) {
		MessageCenter.getInstance().sendMessage(whatType, object);
	}
	
	public void sendLogicMessage(Message msg) {
		MessageCenter.getInstance().sendMessage(msg);
	}
	
	public void sendEmptyLogicMessage(int whatType) {
		MessageCenter.getInstance().sendEmptyMessage(whatType);
	}
	
	/**
	 * Unlike sendLogicMessage, this also fills arg1 and arg2, so the receiver can read two ints
	 * without unpacking obj.
	 */
	public void sendMessage(int whatType,int arg1, int arg2, Object object) {
		Message msg = new Message();
		msg.what = whatType;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = object;
		MessageCenter.getInstance().sendMessage(msg);
	}
}
