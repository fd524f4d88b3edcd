package dalnevan.com.haus;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives pushes and hands their data to NotificationCenter, which posts an event or shows a
 * notification.
 */
public class HausMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new NotificationCenter(this, remoteMessage.getData());
    }
}
