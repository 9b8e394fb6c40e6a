/* Stand-in for Realm's Case (see Realm.kt). */
package io.realm

enum class Case { SENSITIVE, INSENSITIVE }
