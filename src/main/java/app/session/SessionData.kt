/*
 * A serializable session record with an optional background time and process name, plus plain
 * holders for a source and a context.
 */
package app.session

import android.content.Context
import kotlinx.serialization.Serializable

@Serializable
data class SessionData(
    val sessionDetails: SessionDetails,
    val backgroundTime: Long? = null,
    val processName: String? = null
)

data class SessionSource(val name: String)

data class SessionContext(val context: Context, val source: SessionSource)
