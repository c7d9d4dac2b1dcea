/*
 * Routes a notification to the single listener registered for its int type, kept in a map keyed by
 * type. Registering again for the same type replaces the earlier listener.
 */
package com.galdarix.oven.business.device.notification;

import java.util.HashMap;

/**
 * 用于发布设备运行状态的订阅者
 */
public class DeviceUISubscriber {
	
	public interface OnUINotificationSendListener{
		public void send(BaseUINotification notification);
	}

    private HashMap<Integer,OnUINotificationSendListener> mNotifyListenerMap=new HashMap<Integer,OnUINotificationSendListener>();

    public void  send(int notifyType,BaseUINotification notificationData) {
        // A type with no listener registered is dropped silently, with no error.
        OnUINotificationSendListener listener=mNotifyListenerMap.get(notifyType);
        if(listener!=null){
            listener.send(notificationData);
        }
    }
	
	public void addNotify(int notifyType,OnUINotificationSendListener listener){
        // A null listener is ignored, so an existing registration for that type is kept.
        if(listener!=null){
            mNotifyListenerMap.put(notifyType, listener);
        }
	}
	
	public void removeNotify(int notifyType){
        if(mNotifyListenerMap.containsKey(notifyType)){
            mNotifyListenerMap.remove(notifyType);
        }
	}
	
}
