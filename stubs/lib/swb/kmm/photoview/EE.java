// Stand-in for the photo viewer's image view, which is not served: an ImageView that fits the photo.
package swb.kmm.photoview;

import android.content.Context;
import android.widget.ImageView;

public class EE extends ImageView {

    public EE(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
