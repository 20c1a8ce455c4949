/*
 * One text passage, with the id of its book and a source label.
 */
package model

data class Chunk(val id: Long, val bookId: Long, val source: String, val text: String)
