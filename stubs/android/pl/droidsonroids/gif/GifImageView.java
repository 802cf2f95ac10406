// Stands in for android-gif-drawable's GifImageView (pl.droidsonroids.gif:android-gif-drawable, an AAR on Maven
// Central that the pom does not list yet): an ImageView; the message centre shows its loading picture in it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
