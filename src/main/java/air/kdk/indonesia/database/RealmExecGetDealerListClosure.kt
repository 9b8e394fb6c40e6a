/*
 * Loads every stored dealer in ascending name order from inside a Realm transaction callback.
 */
package air.kdk.indonesia.database

import air.kdk.indonesia.database.realm_object.ObjectDealer
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.concurrent.atomic.AtomicReference

internal class RealmExecGetDealerListClosure(private val objectDealerList: AtomicReference<RealmResults<ObjectDealer>?>) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // execute returns nothing, so the caller reads the results from the AtomicReference after
        // the transaction has run.
        objectDealerList.set(realm.where(ObjectDealer::class.java).findAllSorted("name", Sort.ASCENDING))
    }
}
