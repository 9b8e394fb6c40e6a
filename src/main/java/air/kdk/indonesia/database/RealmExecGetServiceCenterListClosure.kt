/*
 * Loads every stored service center in ascending name order from inside a Realm transaction
 * callback.
 */
package air.kdk.indonesia.database

import air.kdk.indonesia.database.realm_object.ObjectServiceCenter
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.concurrent.atomic.AtomicReference

internal class RealmExecGetServiceCenterListClosure(private val objectServiceCenterList: AtomicReference<RealmResults<ObjectServiceCenter>?>) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // The results go out through the AtomicReference and stay tied to the Realm instance
        // passed to execute.
        objectServiceCenterList.set(realm.where(ObjectServiceCenter::class.java).findAllSorted("name", Sort.ASCENDING))
    }
}
