/*
 * Searches dealer items whose name contains the given text, ignoring case, and hands the
 * name-sorted matches back through the AtomicReference.
 */
package air.kdk.indonesia.database

import air.kdk.indonesia.database.realm_object.ObjectDealerItem
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.concurrent.atomic.AtomicReference

internal class RealmExecSearchDealerItemListClosure(private val objectDealerItemList: AtomicReference<RealmResults<ObjectDealerItem>?>, private val text:String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // Filtering and sorting both use name, so text "abc" matches a name like "xAbCy".
        objectDealerItemList.set(realm.where(ObjectDealerItem::class.java).contains("name", text, Case.INSENSITIVE).findAllSorted("name", Sort.ASCENDING))
    }
}
