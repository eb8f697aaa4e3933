package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

import multime.MultiME;

public final class SocketClient extends BaseConnection implements Runnable
{
    private SocketConnection socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private int sendCount;
    private int nextSequence;
    
    static {
        MultiME.classLoaded("ea");
    }
    
    public SocketClient(final GameContext gameContext) {
    }
    
    public final synchronized void connect(final String s) {
        try {
            try {
                this.socket = (SocketConnection)Connector.open(new StringBuffer("socket://").append(s).toString(), 3);
                this.inputStream = ((InputConnection)this.socket).openInputStream();
                this.outputStream = ((OutputConnection)this.socket).openOutputStream();
                super.closed = false;
                // The reader thread starts only after both streams are open and closed is false,
                // so its loop sees live streams.
                super.thread = new Thread(this);
                super.thread.start();
                // Seeds the send counter with a random value below 4095 in magnitude; since
                // Random.nextInt() may be negative, the remainder can be negative too, e.g. -5000
                // % 4095 = -905.
                this.sendCount = new Random().nextInt() % 4095;
                // Tags handed to NamedPacket start at 2 and rise by one per named packet sent.
                this.nextSequence = 2;
                return;
            }
            catch (ConnectionNotFoundException ex) {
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
            // Rethrows the AbortException unchecked, so connect() need not declare it.
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Sets closed first so the reader thread treats the stream failures it then sees as an
     * expected shutdown and does not report them.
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
            ((Connection)this.socket).close();
        }
        catch (Exception ex3) {}
        finally {
            this.socket = null;
        }
        // Gives the reader thread a chance to run and leave its loop.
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
            // Locks on the stream so counter updates, tag assignment and the write from concurrent
            // callers do not interleave.
            synchronized (this.outputStream) {
                ++this.sendCount;
                if (packet instanceof NamedPacket) {
                    final NamedPacket namedPacket = (NamedPacket)packet;
                    final int nextSequence = this.nextSequence;
                    this.nextSequence = nextSequence + 1;
                    namedPacket.tag = nextSequence;
                }
                try {
                    final byte[] b;
                    this.outputStream.write(b = packet.encode());
                    this.outputStream.flush();
                }
                catch (IOException ex) {
                    // Tears the socket down before reporting, so later sends find no stream.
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
        // Holds one 6-byte frame header, reused for every frame.
        final byte[] array = new byte[6];
        synchronized (this) {
            super.pending = new Vector<byte[]>();
        }
        try {
            while (!super.closed) {
                if (Config.getValue(64) == 1) {
                    // Polls every 250 ms instead of blocking in read when flag 64 is set;
                    // disconnect nulls the stream, which leaves this loop through a
                    // NullPointerException.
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
                // Loops until all 6 header bytes arrive, since read may return fewer; -1 means the
                // peer closed.
                while ((read = this.inputStream.read(array, n, 6 - n)) != -1 && (n += read) < 6) {}
                if (read == -1) {
                    return;
                }
                if (ByteUtils.readByte(array, 0) != 42) {
                    throw new AbortException(124, 0);
                }
                final int length = ByteUtils.readShort(array, 4, true);
                // Rejects lengths outside 0..65535 before allocating, matching the 2-byte length
                // field Packet writes.
                if (length < 0 || length > 0xFFFF) {
                    throw new AbortException(124, 0);
                }
                final byte[] array2 = new byte[length];
                int n2 = 0;
                int read2;
                while ((read2 = this.inputStream.read(array2, n2, array2.length - n2)) != -1 && (n2 += read2) < array2.length) {}
                if (read2 == -1) {
                    return;
                }
                // Queues header and body together as one array, e.g. a 10-byte body gives a
                // 16-byte entry.
                final byte[] array3 = new byte[6 + array2.length];
                System.arraycopy(array, 0, array3, 0, 6);
                System.arraycopy(array2, 0, array3, 6, array2.length);
                synchronized (super.pending) {
                    super.pending.addElement(array3);
                }
                synchronized (GameContext.getLock()) {
                    // Wakes the thread waiting on the shared lock to consume the queued frame.
                    GameContext.getLock().notify();
                }
            }
        }
        catch (NullPointerException ex) {
            // A NullPointerException after disconnect is expected; it is reported only when the
            // connection was not closed on purpose.
            if (!super.closed) {
                AbortException.report(new AbortException(120, 3));
            }
            // Resets closed once the thread has stopped.
            super.closed = false;
        }
        catch (InterruptedException ex3) {}
        catch (AbortException obj) {
            final AbortException obj2 = obj;
            if (!GameContext.handleError(obj)) {
                AbortException.report(obj2);
            }
        }
        catch (IOException ex2) {
            if (!super.closed) {
                final AbortException obj3;
                if (!GameContext.handleError(obj3 = new AbortException(120, 1))) {
                    AbortException.report(obj3);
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
        throw (T)thrown;
    }
}
