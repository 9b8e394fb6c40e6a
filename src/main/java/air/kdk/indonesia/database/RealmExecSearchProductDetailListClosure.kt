/*
 * Searches catalog records for a case-insensitive substring of name and returns the matches,
 * sorted by name, through the AtomicReference.
 */
package air.kdk.indonesia.database

import air.kdk.indonesia.database.realm_object.ObjectSearchCatalog
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.concurrent.atomic.AtomicReference

internal class RealmExecSearchProductDetailListClosure(private val objectProductDetail: AtomicReference<RealmResults<ObjectSearchCatalog>?>, private val text:String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // Only name is matched; menuCatalog, subMenuCatalog and productDetail are not searched.
        objectProductDetail.set(realm.where(ObjectSearchCatalog::class.java).contains("name", text, Case.INSENSITIVE).findAllSorted("name", Sort.ASCENDING))
    }
}
