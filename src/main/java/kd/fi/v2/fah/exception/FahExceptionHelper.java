/*
 * Writes a throwable's stack trace, including the causes that printStackTrace prints, into a
 * String through an in-memory writer.
 */
package kd.fi.v2.fah.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FahExceptionHelper {

    /**
     * The exception's stack trace as text.
     */
    public static String dumpExceptionStack(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
