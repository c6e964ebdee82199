/*
 * Receives Firebase Cloud Messaging callbacks and sends them into the SDK. initDependencies fills
 * the context, a Persistence over the private "preferences" file, device recognition and
 * encryption, each only if still null, so repeated callbacks reuse the first instances. Non-empty
 * data messages go to the push handler only while the Notification_Management preference is true
 * (default true), and new tokens are always registered.
 */
package net.teldalix.did.firebase_service;

import android.content.Context;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;
import com.privelio.did.sdk.data.local.persistence.api.PersistenceFactory;
import com.privelio.did.sdk.encryptor.devicerecognition.api.DeviceRecognition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.teldalix.did.DetectIDBase;
import net.teldalix.did.encryption.Encryption;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.push_auth.PushAuthController;

public class FirebaseGCMReceiverService extends FirebaseMessagingService {

    private Encryption encryption;
    private Context context;
    private Persistence persistence;
    private DeviceRecognition deviceRecognition;
    private PushAuthController pushAuthController;

    private PushAuthController getPushAuthController() {
        initDependencies();
        // Calls initDependencies first, so context is non-null before the SDK lookup.
        return DetectIDBase.sdk(context.getApplicationContext()).PUSH_API.getPushAuthController();
    }

    private void initDependencies(){
        if ( context == null ){
            context = getApplicationContext();
        }

        if(persistence == null) {
            persistence = PersistenceFactory.getNewPersistenceInstance(getApplicationContext()
                    .getSharedPreferences("preferences", Context.MODE_PRIVATE));
        }

        if(deviceRecognition == null){
            deviceRecognition = AppComponentHolder.getInstance(context).getDeviceRecognition();
        }

        if(encryption == null) {
            encryption = AppComponentHolder.getInstance(context).getEncryption();
        }
    }

    @Override
    public void onDeletedMessages() {
        initDependencies();
        pushAuthController = getPushAuthController();
        // Dropped messages carry no transaction, so there is nothing to notify.
    }


    @Override
    public void onSendError(String msgId, Exception e) {
        // The controller is fetched only on the first error; later errors reuse it.
        if (pushAuthController == null) {
            pushAuthController = getPushAuthController();
        }
        // A failed upstream message carries no transaction, so there is nothing to notify.
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        initDependencies();

        Map<String, String> data = message.getData();
        // Messages with an empty data map are ignored.
        if (!data.isEmpty()) {
            // When the preference has never been written, notifications are handled.
            if (persistence.get("Notification_Management", true)) {
                AppComponentHolder.getInstance(context).getPushHandler().handleMessage(data);
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // context is assigned here because this callback does not go through initDependencies.
        super.onNewToken(token);
        context = getApplicationContext();
        AppComponentHolder.getInstance(context).getPushHandler().registerToken(token);
    }

}
