package unnamed;

import multime.MultiME;

public final class Reply extends unnamed.Request
{
    public String tag;
    
    static {
        MultiME.classLoaded("ee");
    }
    
    /**
     * Kind is always 0 here and attributes stay null; the parameter s is not used.
     */
    public Reply(final String name, final String s, final long n, final String tag, final boolean active) {
        super(n, name, 0);
        this.tag = tag;
        this.active = active;
    }
    
    /**
     * Kind is taken from n; active stays false.
     */
    public Reply(final String name, final Contact attributes, final int n, final long n2, final String tag) {
        super(n2, name, n);
        this.attributes = attributes;
        this.tag = tag;
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ee");
    }
    
    public static void staticSuperCleaningRoutine() {
    }
}
