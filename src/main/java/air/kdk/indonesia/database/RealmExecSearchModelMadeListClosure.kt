/*
 * Searches model records whose model field contains the given text, ignoring case, and returns
 * matches sorted by model through the AtomicReference.
 */
package air.kdk.indonesia.database

import air.kdk.indonesia.database.realm_object.ObjectModelMade
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.concurrent.atomic.AtomicReference

internal class RealmExecSearchModelMadeListClosure(private val objectModelMadeList: AtomicReference<RealmResults<ObjectModelMade>?>, private val text:String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // Filtering and sorting use model here, since this class has no name field.
        objectModelMadeList.set(realm.where(ObjectModelMade::class.java).contains("model", text, Case.INSENSITIVE).findAllSorted("model", Sort.ASCENDING))
    }
}
