/*
 * Realm model pairing a required model string, which searches filter and sort on, with madeIn,
 * keyed by a unique id.
 */
package air.kdk.indonesia.database.realm_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.Required

open class ObjectModelMade : RealmObject() {
    @PrimaryKey
    var id: Int = 0

    @Required
    var model: String = ""

    var madeIn: String = ""
}
