/* Stand-in for Realm's Required (see ../Realm.kt): a marker only, the app's fields are never null. */
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Required
