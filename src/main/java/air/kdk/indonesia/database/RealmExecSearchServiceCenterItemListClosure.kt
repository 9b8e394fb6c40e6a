/*
 * Searches service center items whose name contains the text, ignoring case, and stores the
 * name-sorted matches in the shared AtomicReference for the caller.
 */
package air.kdk.indonesia.database

import air.kdk.indonesia.database.realm_object.ObjectServiceCenterItem
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.concurrent.atomic.AtomicReference

internal class RealmExecSearchServiceCenterItemListClosure(private val objectServiceCenterItemList: AtomicReference<RealmResults<ObjectServiceCenterItem>?>, private val text:String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // The query runs on the Realm passed to execute, so the stored results are read while that
        // instance stays open.
        objectServiceCenterItemList.set(realm.where(ObjectServiceCenterItem::class.java).contains("name", text, Case.INSENSITIVE).findAllSorted("name", Sort.ASCENDING))
    }
}
