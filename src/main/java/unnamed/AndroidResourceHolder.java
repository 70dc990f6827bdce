/*
 * Carries the Android context, item list and optional key that each AndroidDataSource reads.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class AndroidResourceHolder implements ResourceHolder {
    public char[] key;
    Context context;
    ArrayList items;

    public AndroidResourceHolder(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final DataSource getContext() {
        // Each call builds a new source over this same holder, so a key set later is still seen.
        return new AndroidDataSource(this);
    }
}
