package com.velrotia.videoringtoneforincommingcall;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener that, once the user enables it, lets MyCallScreenService reach the
 * telecom media session to answer a call.
 */
public class ServiceDemo extends NotificationListenerService {
}
