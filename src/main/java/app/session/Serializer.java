package app.session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

/**
 * Reads and writes a stored value; unlike datastore's Serializer, its calls may throw IOException
 * (CorruptionException among them).
 */
public interface Serializer {
    Object getDefaultValue();

    Object readFrom(InputStream input, Continuation continuation) throws IOException;

    Object writeTo(Object value, OutputStream output, Continuation continuation) throws IOException;
}
