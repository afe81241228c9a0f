/*
 * Checked IOException subclass whose single constructor only records a message string.
 */
package net.jaltenia.common.org.bouncycastle.util.io;

import java.io.IOException;

public class StreamOverflowException
    extends IOException
{
    public StreamOverflowException(String msg)
    {
        super(msg);
    }
}
