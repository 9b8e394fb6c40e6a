/*
 * The app's Glide module. Glide's annotation processor generates GlideApp from it; the adapters load
 * their images through GlideApp.
 */
package air.kdk.indonesia.application;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
