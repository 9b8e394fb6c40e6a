/*
 * Realm model for a service center group keyed by a unique id, with a required name and
 * serviceCenter text.
 */
package air.kdk.indonesia.database.realm_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class ObjectServiceCenter : RealmObject() {
    @PrimaryKey
    var id: Int = 0

    @Required
    var name: String = ""

    var serviceCenter: String = ""
}
