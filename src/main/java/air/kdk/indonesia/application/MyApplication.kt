/*
 * The application class named in the manifest: it starts Realm before any RealmExec opens the
 * default instance.
 */
package air.kdk.indonesia.application

import android.app.Application

import io.realm.Realm

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Realm.init(this)
    }
}
