// Stand-in for io.fabric.sdk.android.Kit (Fabric): a service that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onInit(Context context);
}
