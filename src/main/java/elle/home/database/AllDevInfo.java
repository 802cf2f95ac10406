/*
 * Holds a list of places with their devices; at present it always holds one DevLocationInfo,
 * loaded from the database when the object is made.
 */
package elle.home.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Every place with its devices. */
public class AllDevInfo {
    public List<DevLocationInfo> allinfo = new ArrayList<>();

    public AllDevInfo(Context context) {
        allinfo.add(new DevLocationInfo(context));
    }
}
