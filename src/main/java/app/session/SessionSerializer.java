/*
 * DataStore serializer that stores SessionData as JSON text. Writing encodes the value and writes
 * its bytes; reading loads the whole stream, decodes it, and wraps any failure in a
 * CorruptionException. When no stored value exists, the default is a new SessionData built from a
 * freshly generated session with its other two fields null.
 */
package app.session;

import androidx.datastore.core.CorruptionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.ByteStreamsKt;
import kotlin.text.StringsKt;
import kotlinx.serialization.json.Json;

public final class SessionSerializer implements Serializer {
    private final SessionGenerator sessionGenerator;

    public SessionSerializer(SessionGenerator sessionGenerator) {
        this.sessionGenerator = sessionGenerator;
    }

    public Object writeSession(SessionData sessionData, OutputStream outputStream, Continuation continuation) throws IOException {
        // encodeToByteArray turns the JSON string into UTF-8 bytes.
        outputStream.write(StringsKt.encodeToByteArray(Json.Default.encodeToString(SessionData.Companion.serializer(), sessionData)));
        return Unit.INSTANCE;
    }

    @Override
    public Object readFrom(InputStream inputStream, Continuation continuation) throws CorruptionException {
        try {
            Json json = Json.Default;
            // The entire stream is read into memory before parsing.
            String text = StringsKt.decodeToString(ByteStreamsKt.readBytes(inputStream));
            return json.decodeFromString(SessionData.Companion.serializer(), text);
        } catch (Exception e) {
            // Any exception, whether from reading or decoding, is reported as corruption with the
            // cause attached.
            throw new CorruptionException("Cannot parse session data", e);
        }
    }

    @Override
    public Object writeTo(Object obj, OutputStream outputStream, Continuation continuation) throws IOException {
        // The value is cast to SessionData; any other type fails with a ClassCastException.
        return writeSession((SessionData) obj, outputStream, continuation);
    }

    @Override
    public SessionData getDefaultValue() {
        return new SessionData(this.sessionGenerator.generate(null), null, null);
    }
}
