// Stand-in for an ad network's banner (none can be had here): a plain view that shows a grey
// placeholder once loaded.
package standin.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Banner extends View {
    private boolean loaded;

    public Banner(Context context) {
        super(context);
    }

    public void load() {
        loaded = true;
        setBackgroundColor(Color.GRAY);
    }

    public boolean isLoaded() {
        return loaded;
    }
}
