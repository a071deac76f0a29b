/*
 * An Android Service whose onBind returns null, so clients cannot bind to it; it defines no other
 * behaviour.
 */
package uk.co.renviza.footballnews.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class FirebaseMessagingService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
