/*
 * Provides coroutine dispatchers backed by the database config's query and transaction executors.
 * Each getter first checks the config's attribute map under a fixed key; on a miss it wraps the
 * executor, stores the wrapper there and returns it, so later calls reuse it.
 */
package app.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

// Dispatchers are created once per database and cached in its attribute map.
object DispatcherProvider {

    fun queryDispatcher(config: DatabaseConfig): CoroutineDispatcher {
        val map = config.attributes()
        val queryDispatcher = map["QueryDispatcher"]
            ?: config.queryExecutor().asCoroutineDispatcher().apply {
                map["QueryDispatcher"] = this
            }
        // Anything already stored under this key must be a CoroutineDispatcher, or this cast
        // throws ClassCastException.
        return queryDispatcher as CoroutineDispatcher
    }

    fun transactionDispatcher(config: DatabaseConfig): CoroutineDispatcher {
        val map = config.attributes()
        val transactionDispatcher = map["TransactionDispatcher"]
            ?: config.transactionExecutor().asCoroutineDispatcher().apply {
                map["TransactionDispatcher"] = this
            }
        return transactionDispatcher as CoroutineDispatcher
    }
}
