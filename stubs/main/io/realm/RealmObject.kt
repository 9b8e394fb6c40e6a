/* Stand-in for Realm's RealmObject (see Realm.kt): the base of the app's stored classes. */
package io.realm

abstract class RealmObject
