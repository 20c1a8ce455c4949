package app.dispatch

import java.util.concurrent.Executor

/** The database settings a caller hands to DispatcherProvider. */
interface DatabaseConfig {
    fun attributes(): MutableMap<String, Any>
    fun queryExecutor(): Executor
    fun transactionExecutor(): Executor
}
