/*
 * Adapts a character source to the parser's Provider interface, either a Reader given directly or
 * an InputStream decoded with a charset and buffered. Reads pass straight through to that reader,
 * and close releases it.
 */
package org.apache.commons.jexl3.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class StreamProvider implements Provider {

    private Reader reader;

    public StreamProvider(InputStream inputStream, Charset charset) {
        this(new BufferedReader(new InputStreamReader(inputStream, charset)));
    }

    public StreamProvider(InputStream inputStream, String charset) throws IOException {
        // Naming the charset as a string lets an unsupported name surface as an IOException, since
        // UnsupportedEncodingException is one.
        this(new BufferedReader(new InputStreamReader(inputStream, charset)));
    }

    public StreamProvider(Reader reader) {
        this.reader = reader;
    }

    /* (non-Javadoc)
     * @see org.apache.commons.jexl3.parser.Provider#close()
     */
    @Override
    public void close() throws IOException {
        // A provider built with a null reader closes without error.
        if (reader != null) {
            reader.close();
        }
    }

    /* (non-Javadoc)
     * @see org.apache.commons.jexl3.parser.Provider#read(char[], int, int)
     */
    @Override
    public int read(char[] buf, int offset, int len) throws IOException {
        int read = reader.read(buf, offset, len);
        // A read that returns zero chars, although the buffer has room and chars were asked for,
        // is reported as -1, so callers see end of input instead of an empty read.
        if (read == 0 && offset < buf.length && len > 0) {
            read = -1;
        }
        return read;
    }

}
