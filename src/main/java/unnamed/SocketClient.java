/*
 * Runs a socket connection. connect opens the streams and starts a reader thread that executes
 * run, send writes encoded packets, and disconnect closes everything. The reader thread reads
 * frames made of a six-byte header plus a body. It appends each complete frame to the shared
 * pending vector, then notifies the GameContext lock so a waiting thread can consume it. Failures
 * become AbortExceptions, which are offered to GameContext.handleError or reported. Calling send
 * before connect, or after disconnect, goes to the error handler instead of writing.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import multime.MultiME;

public final class SocketClient extends BaseConnection implements Runnable
{
    private SocketConnection socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int sendCount;
    private int nextTag;
    
    static {
        MultiME.classLoaded("ea");
    }
    
    public SocketClient(final GameContext gameContext) {
    }
    
    /**
     * This is synchronized with disconnect, so an open and a close cannot interleave. closed is
     * cleared before the reader thread starts, so its loop is entered.
     */
    public final synchronized void connect(final String server) {
        try {
            try {
                this.socket = (SocketConnection)Connector.open(new StringBuffer("socket://").append(server).toString(), Connector.READ_WRITE);
                this.inputStream = this.socket.openInputStream();
                this.outputStream = this.socket.openOutputStream();
                super.closed = false;
                super.thread = new Thread(this);
                super.thread.start();
                // Java's % keeps the sign, so this starting value lies between -4094 and 4094.
                this.sendCount = new Random().nextInt() % 4095;
                // Packet tags start again at 2 on every connect.
                this.nextTag = 2;
                return;
            }
            catch (ConnectionNotFoundException ex) {
                // Each kind of failure maps to its own AbortException code pair.
                throw new AbortException(121, 0);
            }
            catch (IllegalArgumentException ex2) {
                throw new AbortException(122, 0);
            }
            catch (IOException ex3) {
                // Closes the socket if it opened before a stream failed.
                this.disconnect();
                throw new AbortException(120, 20);
            }
        }
        catch (Throwable thrown) {
            // The AbortException, or any other throwable, is rethrown unchanged through
            // sneakyThrow, so the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Closes the input, the output and the socket in that order. It ignores each close failure and
     * nulls each field, so later sends find no stream. closed is set first, so the errors this
     * causes in run are treated as a normal shutdown.
     */
    public final synchronized void disconnect() {
        super.closed = true;
        try {
            this.inputStream.close();
        }
        catch (Exception ex) {}
        finally {
            this.inputStream = null;
        }
        try {
            this.outputStream.close();
        }
        catch (Exception ex2) {}
        finally {
            this.outputStream = null;
        }
        try {
            this.socket.close();
        }
        catch (Exception ex3) {}
        finally {
            this.socket = null;
        }
        // Yields so that other threads, such as the reader, get a chance to run.
        Thread.yield();
    }
    
    public final void send(final Packet packet) {
        try {
            final AbortException cause;
            // With no stream, the error handler decides; if it accepts the error, nothing is sent.
            if (this.outputStream == null) {
                if (!GameContext.handleError(cause = new AbortException(123, 0))) {
                    throw cause;
                }
                return;
            }
            // Locking on the stream serializes concurrent senders, so counter increments, tag
            // numbers and frame bytes never interleave.
            synchronized (this.outputStream) {
                ++this.sendCount;
                // Packets of this type get consecutive tags in send order, for example 2, 3, 4
                // after a connect.
                if (packet instanceof NamedPacket) {
                    ((NamedPacket)packet).tag = this.nextTag++;
                }
                try {
                    this.outputStream.write(packet.encode());
                    this.outputStream.flush();
                }
                catch (IOException ex) {
                    // The connection is dropped before the error handler is consulted.
                    this.disconnect();
                    final AbortException cause2;
                    if (!GameContext.handleError(cause2 = new AbortException(120, 3))) {
                        throw cause2;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    @Override
    public final void run() {
        final byte[] header = new byte[6];
        synchronized (this) {
            // Each connection's reader thread creates a fresh pending queue.
            super.pending = new Vector<byte[]>();
        }
        try {
            while (!super.closed) {
                // When config value 64 is 1, the thread polls every 250 ms until input is
                // available instead of blocking inside read.
                if (Config.getValue(64) == 1) {
                    while (this.inputStream.available() == 0) {
                        Thread.sleep(250L);
                    }
                    if (this.inputStream == null) {
                        return;
                    }
                }
                // 6-byte header: marker 42, version, session id, body length
                int n = 0;
                int read;
                // Reads until six bytes are in, so reads of 4 bytes then 2 bytes fill the header.
                // Reaching end of stream ends the thread quietly.
                while ((read = this.inputStream.read(header, n, 6 - n)) != -1 && (n += read) < 6) {}
                if (read == -1) {
                    return;
                }
                if (ByteUtils.readByte(header, 0) != 42) {
                    throw new AbortException(124, 0);
                }
                // Bytes 4 and 5 carry the body length, as written by Packet.encode.
                final int length = ByteUtils.readShort(header, 4, true);
                if (length < 0 || length > 0xFFFF) {
                    throw new AbortException(124, 0);
                }
                final byte[] body = new byte[length];
                int n2 = 0;
                int read2;
                // This is the same fill loop for the body. A zero length reads nothing and yields
                // a six-byte frame.
                while ((read2 = this.inputStream.read(body, n2, body.length - n2)) != -1 && (n2 += read2) < body.length) {}
                if (read2 == -1) {
                    return;
                }
                // The queued frame keeps its header, so consumers still see the version and
                // session id.
                final byte[] frame = new byte[6 + body.length];
                System.arraycopy(header, 0, frame, 0, 6);
                System.arraycopy(body, 0, frame, 6, body.length);
                synchronized (super.pending) {
                    super.pending.addElement(frame);
                }
                // Wakes one thread waiting on the shared GameContext lock so it can process the
                // new frame.
                synchronized (GameContext.getLock()) {
                    GameContext.getLock().notify();
                }
            }
        }
        catch (NullPointerException ex) {
            // A stream nulled by disconnect shows up here as a NullPointerException. Only one that
            // occurs while the connection is still open is reported. Afterwards closed is set back
            // to false.
            if (!super.closed) {
                AbortException.report(new AbortException(120, 3));
            }
            super.closed = false;
        }
        catch (InterruptedException ex3) {}
        catch (AbortException e) {
            // Framing errors go to the handler first and are reported only if the handler declines
            // them.
            if (!GameContext.handleError(e)) {
                AbortException.report(e);
            }
        }
        catch (IOException ex2) {
            // Read errors that occur after disconnect are expected and ignored.
            if (!super.closed) {
                final AbortException cause;
                if (!GameContext.handleError(cause = new AbortException(120, 1))) {
                    AbortException.report(cause);
                }
            }
        }
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ea");
    }
    
    public static void staticSuperCleaningRoutine() {
    }
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable propagates unchanged. The return
        // type exists only so callers can write throw.
        throw (T)thrown;
    }
}
