/*
 * Holds one contact: string and integer values selected by numeric keys, bit flags, four
 * byte-sized counters, two 16-bit counts, and timer-driven blink and pulse state.
 * setValue/getValue and setIntValue/getIntValue map keys onto fields. Most other methods derive
 * colours, icons and status codes from those values plus Config options. BlinkTask and PulseTask
 * change running, paused and ticks through the static accessors, and reset cancels them and arms a
 * retry. save and setName persist through StoreManager and SettingsSync, and refresh pushes the
 * current status to the Display or to the stored entry.
 */
package unnamed;

import java.util.TimerTask;

public final class Contact implements Record
{

    /**
     * Bit 8 is the locked state reported by getLockStatus.
     */
    public int permissions;
    private int priority;
    private int groupId;
    private int filterId;
    private int kind;
    private int nameHash;
    private int typeCode;
    private String alias;
    private String comment;
    private String lowerName;
    // four 8-bit counters packed into one int
    private int counterBytes;

    public int classBits;
    public int number;
    public String label;
    public long timestamp;
    boolean awaitingNotification;
    boolean running;
    boolean paused;
    boolean retrying;
    /**
     * Counts timer-task runs since the last reset; BlinkTask and PulseTask compare it against
     * their limits.
     */
    private int ticks;
    /**
     * Task that BlinkTask and PulseTask cancel once their tick limit is passed; reset cancels it
     * as well.
     */
    TimerTask timer;
    private Crypto cipher;
    /**
     * The high and low 16 bits hold two separate counts, written by setHighCount and setLowCount.
     */
    public volatile int counters;
    public volatile int syncState;
    /**
     * Keys 64 and 65 hold the high and low 16 bits; the constructor stores the id in the high
     * half.
     */
    int header;
    int flagBits;
    public boolean needsSync;
    public boolean readOnly;
    public boolean hidden;
    public boolean locked;
    /**
     * Set to the number text by each save; the static initializer starts it empty and the cleaning
     * routine sets it to null.
     */
    public static String lastNumber;

    /**
     * Keys 0 to 3 set number, label, alias and comment, and other keys are ignored. Key 0 throws
     * NumberFormatException for non-numeric text. Key 1 clears the cached lower-case name.
     */
    public final synchronized void setValue(int key, String value)
    {
        switch(key)
        {
        case 0:
            number = Integer.parseInt(value);
            break;

        case 1:
            label = value;
            lowerName = null;
            break;

        case 2:
            alias = value;
            break;

        case 3:
            comment = value;
            break;
        }
    }

    /**
     * Mirror of setValue: unknown keys give null, and key 0 returns the number as decimal text.
     */
    public final synchronized String getValue(int key)
    {
        switch(key)
        {
        case 0:
            return Integer.toString(number);

        case 1:
            return label;

        case 2:
            return alias;

        case 3:
            return comment;
        }
        return null;
    }

    /**
     * Caches the lower-cased label until setValue(1) or setName clears it; label must be non-null.
     * When lowering changes nothing, the label String itself is cached.
     */
    public final String getLowerName()
    {
        if(lowerName == null)
        {
            lowerName = label.toLowerCase();
            if(lowerName.equals(label))
                lowerName = label;
        }
        return lowerName;
    }

    /**
     * Mode 1 maps the kind code from key 192 to a type; mode 2 gives 5 for any known kind.
     */
    public final int getTypeCode(int mode)
    {
        // A nonzero first counter returns 1 in every mode. An unmatched case falls back to 20 for
        // a contact with flag 8 or 32 and kind -1, else 15. For example, mode 1 with kind 64 gives
        // 15.
        int t = getIntValue(192);
        if(hasCounter(1))
            return 1;
        switch(mode)
        {
        case 1:
            if(t == 32)
                return 2;
            if(t == 0 || t == 20480 || t == 24576 || t == 256)
                return 3;
            if(t == 12288)
                return 4;
            if(t == 16384)
                return 5;
            if(t == 16)
                return 6;
            if(t == 2)
                return 7;
            if(t == 8193)
                return 8;
            if(t == 1)
                return 9;
            if(t == 4)
                return 10;
            break;

        case 2:
            if(t != -1)
                return 5;
            break;
        }
        if((hasFlag(8) || hasFlag(32)) && t == -1)
            return 20;
        else
            return 15;
    }

    /**
     * Routes numeric keys to fields or packed bit fields; keys 63, 66, 72 to 74, 76 and any other
     * unlisted key are ignored.
     */
    public final synchronized void setIntValue(int key, int value)
    {
        switch(key)
        {
        case 63:
        case 66:
        case 72:
        case 73:
        case 74:
        default:
            break;

        case 64:
            // value is not masked, so bits above 16 shift out: 0x12345 stores 0x2345 in the high
            // half.
            header = header & 0xffff | value << 16;
            break;

        case 65:
            // value is not masked here, so a negative value or one wider than 16 bits also
            // overwrites the high half.
            header = header & 0xffff0000 | value;
            break;

        case 75:
            classBits = value;
            break;

        case 67:
            counterBytes = counterBytes & 0xffffff | value << 24;
            break;

        case 68:
            counterBytes = counterBytes & 0xff00ffff | value << 16;
            break;

        case 69:
            counterBytes = counterBytes & 0xffff00ff | value << 8;
            break;

        case 70:
            // Each byte is written by OR-ing value into a cleared slot, so value should fit 0 to
            // 255. For example, 300 (0x12C) here also sets bit 0 of the key-69 byte.
            counterBytes = counterBytes & 0xffffff00 | value;
            break;

        case 71:
            typeCode = value;
            break;

        case 196: 
            nameHash = value;
            break;

        case 192: 
            kind = value;
            break;

        case 194: 
            filterId = value;
            break;

        case 195: 
            priority = value;
            break;

        case 191: 
            groupId = value;
            break;
        }
    }

    public final synchronized int getIntValue(int key)
    {
        switch(key)
        {
        case 63:
        case 66:
        case 72:
        case 73:
        case 74:
        default:
            return 0;

        case 64:
            return header >> 16 & 0xffff;

        case 65:
            return header & 0xffff;

        case 75:
            return classBits;

        case 67:
            // The unsigned shift keeps the top byte in 0 to 255 even when its high bit is set.
            return counterBytes >>> 24;

        case 68:
            return counterBytes >> 16 & 0xff;

        case 69:
            return counterBytes >> 8 & 0xff;

        case 70:
            return counterBytes & 0xff;

        case 71:
            return typeCode;

        case 191: 
            return groupId;

        case 192: 
            return kind;

        case 194: 
            return filterId;

        case 195: 
            return priority;

        case 196: 
            return nameHash;
        }
    }

    /**
     * Clears the bits of flag and sets them again only if value is true; flag may combine several
     * bits.
     */
    public final synchronized void setFlag(int flag, boolean value)
    {
        flagBits = flagBits & ~flag | (value ? flag : 0);
    }

    public final synchronized boolean hasFlag(int flag)
    {
        return (flagBits & flag) != 0;
    }

    /**
     * An id of -1 takes a fresh one from ByteUtils.nextId. Flags 8, 16 and 32 start cleared, and
     * kind, filter, group, priority and type start at -1. The name hash is computed from the
     * number text passed in.
     */
    public Contact(int id, int i, String number, String name, boolean open, boolean b)
    {
        timestamp = 0L;
        awaitingNotification = false;
        cipher = new Crypto();
        if(id == -1)
            setIntValue(64, ByteUtils.nextId());
        else
            setIntValue(64, id);
        setIntValue(65, i);
        setValue(0, number);
        setValue(1, name);
        setFlag(2, open);
        setFlag(8, false);
        setFlag(16, false);
        setFlag(32, false);
        setFlag(1, b);
        setIntValue(192, -1);
        setIntValue(75, 0);
        setIntValue(67, 0);
        setIntValue(68, 0);
        setIntValue(69, 0);
        setIntValue(70, 0);
        setIntValue(194, -1);
        setIntValue(191, -1);
        priority = -1;
        setIntValue(71, -1);
        setIntValue(76, 0);
        setValue(2, "");
        setValue(3, "");
        setIntValue(196, Hasher.hashName(number));
    }

    /**
     * Leaves every field at its default; label is null, so getLowerName needs setValue(1) first.
     */
    public Contact()
    {
        timestamp = 0L;
        awaitingNotification = false;
        cipher = new Crypto();
    }

    public final boolean hasClassBit(int key)
    {
        return (key & classBits) != 0;
    }

    /**
     * Order of precedence: blinking with option 157 or pulsing gives the blink colour, then flag
     * 32 gives red, then flag 8, then flag 16, otherwise config value 103.
     */
    public final int getColor()
    {
        if(Config.isEnabled(157) && running || paused)
            return Config.blinkColor;
        if(hasFlag(32))
            return 0xff0000;
        if(hasFlag(8))
            return Config.getValue(105);
        if(hasFlag(16))
            return Config.getValue(104);
        else
            return Config.getValue(103);
    }

    public final int getIconIndex()
    {
        // Gives icon 1 when flag 16 is set, when the contact is pulsing, or when it is blinking
        // with option 157; otherwise config value 112.
        return !hasFlag(16) && !paused && (!Config.isEnabled(157) || !running) ? Config.getValue(112) : 1;
    }

    /**
     * The first match wins: awaiting gives 18, running with option 156 gives 19, then counters 1,
     * 2, 4 and 3, in that order, give 14 to 17; otherwise the kind is mapped by the Dispatcher.
     */
    public final int getStatusCode()
    {
        if(awaitingNotification)
            return 18;
        if(running && Config.isEnabled(156))
            return 19;
        if(hasCounter(1))
            return 14;
        if(hasCounter(2))
            return 15;
        if(hasCounter(4))
            return 16;
        if(hasCounter(3))
            return 17;
        else
            return Dispatcher.mapStatus(getIntValue(192));
    }

    public final String getName()
    {
        return label;
    }

    /**
     * With option 134, any nonzero counter byte makes the contact active; without it, flag 16
     * takes their place. Flags 8 and 32 and a pending retry count in both cases.
     */
    protected final boolean isActive()
    {
        if(Config.isEnabled(134))
            return getIntValue(67) > 0 || getIntValue(68) > 0 || getIntValue(69) > 0 || getIntValue(70) > 0 || hasFlag(8) || hasFlag(32) || retrying;
        else
            return hasFlag(16) || hasFlag(8) || hasFlag(32) || retrying;
    }

    /**
     * Counter numbers other than 1 to 4 fall back to counter 1.
     */
    protected final synchronized boolean hasCounter(int counter)
    {
        switch(counter)
        {
        case 1:
            return getIntValue(67) > 0;

        case 2:
            return getIntValue(68) > 0;

        case 3:
            return getIntValue(69) > 0;

        case 4:
            return getIntValue(70) > 0;
        }
        return getIntValue(67) > 0;
    }

    /**
     * A byte at 255 becomes 256. For counter 1 the extra bit shifts out and it wraps to 0; for the
     * others it sets the low bit of the byte above. Unknown counter numbers change nothing.
     */
    protected final synchronized void incrementCounter(int counter)
    {
        switch(counter)
        {
        case 1:
            setIntValue(67, getIntValue(67) + 1);
            break;

        case 2:
            setIntValue(68, getIntValue(68) + 1);
            break;

        case 3:
            setIntValue(69, getIntValue(69) + 1);
            break;

        case 4:
            setIntValue(70, getIntValue(70) + 1);
            break;
        }
    }

    /**
     * Clears counters 1 to 3 only; counter 4 (key 70) keeps its value.
     */
    public final synchronized void resetCounters()
    {
        setIntValue(67, 0);
        setIntValue(68, 0);
        setIntValue(69, 0);
    }

    /**
     * Contacts are equal when their number text matches and they agree on flag 8.
     */
    public final boolean equals(Object obj)
    {
        if(!(obj instanceof Contact))
            return false;
        Contact other = (Contact)obj;
        return getValue(0).equals(other.getValue(0)) && hasFlag(8) == other.hasFlag(8);
    }

    public final void setAwaitingNotification(boolean b)
    {
        awaitingNotification = b;
        refresh();
    }

    /**
     * Cancels any timer task, clears the blink and pulse state and marks a retry pending;
     * PulseTask ends the retry through finishRetry.
     */
    public final void reset()
    {
        if(timer != null)
            timer.cancel();
        ticks = 0;
        running = false;
        paused = false;
        retrying = true;
    }

    /**
     * Returns 0 when a name hash is stored (anything but -1), else -1.
     */
    public final synchronized int getHashStatus()
    {
        return getIntValue(196) != -1 ? 0 : -1;
    }

    public final synchronized int getLockStatus()
    {
        return (permissions & 8) != 0 ? 0 : -1;
    }

    public final synchronized int getOpenStatus()
    {
        return hasFlag(2) ? 0 : -1;
    }

    /**
     * setIntValue does not store key 76, so getIntValue(76) yields 0 and this returns -1.
     */
    public final synchronized int getIndex()
    {
        return getIntValue(76) - 1;
    }

    public final synchronized int getPriorityStatus()
    {
        // Returns 1 when the high count is nonzero, else 0 when the low count is nonzero, else -1.
        return getHighCount() != 0 ? 1 : (counters & 0xffff) == 0 ? -1 : 0;
    }

    public final synchronized int getSyncStatus()
    {
        return syncState != 0 ? 2 : -1;
    }

    /**
     * Null or empty names are ignored. After the label changes it reloads settings and, unless
     * flag 8 is set, queues a type-3 task. A silent AbortException returns before the update and
     * name store. Any other exception is swallowed and both still run.
     */
    public final void setName(String s)
    {
        if(s == null || s.length() == 0)
            return;
        label = s;
        lowerName = null;
        try
        {
            SettingsSync.loadSettings();
            if(!hasFlag(8))
                TaskQueue.enqueue(new QueuedTask(this, 3));
        }
        catch(AbortException e)
        {
            if(e.silent)
                return;
        }
        catch(Exception exception) { }
        SettingsSync.update(this, true, true);
        StoreManager.putName(getValue(0), label);
    }

    /**
     * Records the number text and registers with StoreManager unless a sync is busy. A flag-16
     * contact outside a sync is rewritten: its handle is opened before removeRecord, then the
     * contact is added and committed. Otherwise the contact goes to Dispatcher.dispatch.
     */
    public final void save()
    {
        lastNumber = Integer.toString(number);
        if(!SettingsSync.busy)
            StoreManager.register(this);
        if(hasFlag(16) && !SettingsSync.busy)
        {
            RecordHandle record = StoreManager.openRecord(lastNumber);
            StoreManager.removeRecord(lastNumber);
            record.add(this);
            record.commit();
            if(Config.isEnabled(167) && needsSync)
            {
                if(getIntValue(76) != 16)
                {
                    try
                    {
                        Command.deleteStore(lastNumber);
                    }
                    catch(Exception exception) { }
                    // needsSync is cleared even when deleteStore throws, because that exception is
                    // swallowed.
                    needsSync = false;
                }
            }
            refresh();
        } else
        {
            Dispatcher.dispatch(this);
        }
    }

    public final void refresh()
    {
        // Status 18 while awaiting a notification, otherwise the Dispatcher's mapping of the kind.
        int status = awaitingNotification ? 18 : Dispatcher.mapStatus(getIntValue(192));
        if(Display.isOpen())
        {
            Display.setStatus(status);
            Display.setCommand(Crypto.toCommand(getCrypto().keyId));
            Display.setName(getValue(1));
            Display.show();
            Display.refresh();
        } else
        {
            RecordHandle record;
            // Without an open Display, the status, key and lock commands go into the stored entry,
            // if StoreManager has one.
            if((record = StoreManager.openRecord(getValue(0))) != null)
            {
                record.entry.setStatusCommand(SettingsSync.statusMap.get(status));
                record.entry.setKeyCommand(Crypto.toCommand(getCrypto().keyId));
                record.entry.setLockCommand(SettingsSync.lockMap.get(getLockStatus()));
            }
        }
    }

    // scans the key in 16-byte blocks until one yields a valid key id
    public final synchronized void setKey(byte key[])
    {
        Crypto c = getCrypto();
        c.keyId = -1;
        if(key != null)
        {
            byte block[] = new byte[16];
            // keyId stays -1 for a null or empty key, or when every block's checksum is -1.
            for(int i = 0; i < key.length && c.keyId == -1; i += 16)
            {
                // A short last block is padded with zeros, as any block before it was all zero.
                System.arraycopy(key, i, block, 0, Math.min(16, key.length - i));
                c.keyId = Crypto.checksum(block);
            }
        }
    }

    public final synchronized Crypto getCrypto()
    {
        return cipher;
    }

    public final synchronized void setPermissions(int perm)
    {
        permissions = perm;
    }

    public final int getHighCount()
    {
        return counters >> 16 & 0xffff;
    }

    public final void setHighCount(int v)
    {
        // v is not masked, so bits above 16 shift out; in setLowCount a negative value or one over
        // 0xFFFF overwrites the high count.
        counters = counters & 0xffff | v << 16;
    }

    public final void setLowCount(int v)
    {
        counters = counters & 0xffff0000 | v;
    }

    static boolean setRunning(Contact c, boolean b)
    {
        return c.running = b;
    }

    static boolean isRunning(Contact c)
    {
        return c.running;
    }

    /**
     * Post-increment returns the count before this run, so tickCount read afterwards is one
     * higher.
     */
    static int nextTick(Contact c)
    {
        return c.ticks++;
    }

    static int tickCount(Contact c)
    {
        return c.ticks;
    }

    static TimerTask getTimer(Contact c)
    {
        return c.timer;
    }

    static boolean setPaused(Contact c, boolean b)
    {
        return c.paused = b;
    }

    static boolean isPaused(Contact c)
    {
        return c.paused;
    }

    static boolean isRetrying(Contact c)
    {
        return c.retrying;
    }

    /**
     * Clears the pending retry and pushes an update to SettingsSync.
     */
    static void finishRetry(Contact c)
    {
        c.retrying = false;
        SettingsSync.update(c, false, true);
    }

    static
    {
        multime.MultiME.classLoaded("fp");
        lastNumber = new String();
    }

    // repeats the static initializer
    public static void staticClinitSuperClone()
    	{ multime.MultiME.classLoaded("fp");
        lastNumber = new String();
    }

    // clears static state
    public static void staticSuperCleaningRoutine()
    {
        lastNumber = null;
    }


}
