/*
 * A key entry. In the tests, favorite is 1 when starred and 0 otherwise.
 */
package model

data class Bookmark(val id: Long, val title: String, var favorite: Int)
