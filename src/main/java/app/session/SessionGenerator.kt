package app.session

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class SessionDetails(val sessionId: String, val firstSessionId: String, val sessionIndex: Int)

class SessionGenerator {
    /** A new session with a fresh random id; with no previous one it is the first session. */
    fun generate(previous: SessionDetails?): SessionDetails {
        val id = UUID.randomUUID().toString().replace("-", "")
        return if (previous == null) SessionDetails(id, id, 0)
        else SessionDetails(id, previous.firstSessionId, previous.sessionIndex + 1)
    }
}
