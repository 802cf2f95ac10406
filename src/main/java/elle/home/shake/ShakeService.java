/*
 * A service with no binder: onBind returns null, so clients that bind to it get no interface.
 */
package elle.home.shake;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started by no code of the app; home stops it on exit. */
public class ShakeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
