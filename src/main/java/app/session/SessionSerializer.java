package app.session;

import androidx.datastore.core.CorruptionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores SessionData as JSON text, using SessionData's own serializer in both directions.
 */
public final class SessionSerializer implements K.D_2 {
    private final SessionGenerator sessionGenerator;

    public SessionSerializer(SessionGenerator sessionGenerator) {
        this.sessionGenerator = sessionGenerator;
    }

    public Object writeSession(SessionData sessionData, OutputStream outputStream, g3.d_2 continuation) throws IOException {
        outputStream.write(x3.g_2.l(P3.b_2.d.b(SessionData.Companion.serializer(), sessionData)));
        return b3.v_2.a;
    }

    @Override
    public Object b(InputStream inputStream, g3.d_2 continuation) throws CorruptionException {
        // Any failure while reading the stream or parsing, not only malformed JSON, is rethrown as
        // CorruptionException with the cause attached.
        try {
            P3.b_2 json = P3.b_2.d;
            String text = x3.g_2.k(n3.a_2.c(inputStream));
            json.d();
            return json.a(SessionData.Companion.serializer(), text);
        } catch (Exception e) {
            throw new CorruptionException("Cannot parse session data", e);
        }
    }

    @Override
    public Object c(Object obj, OutputStream outputStream, g3.d_2 continuation) throws IOException {
        // The value is cast to SessionData, so any other type fails with ClassCastException.
        return writeSession((SessionData) obj, outputStream, continuation);
    }

    @Override
    public SessionData a() {
        // Each call runs generate(null) anew rather than reusing an earlier SessionData.
        return new SessionData(this.sessionGenerator.generate(null), null, null, 6, null);
    }
}
