/*
 * Abstract base that holds a code, a name and a kind set at construction. It also holds a Contact
 * and an active flag that subclasses assign and that callers read through final getters.
 */
package unnamed;

import multime.MultiME;

public abstract class Request
{
    public long code;
    public String name;
    int kind;
    /**
     * This stays null unless a subclass assigns it, and getAttributes returns it unchanged.
     */
    protected Contact attributes;
    protected boolean active;
    
    static {
        MultiME.classLoaded("eb");
    }
    
    protected Request(final long code, final String name, final int kind) {
        this.code = code;
        this.name = name;
        this.kind = kind;
    }
    
    public final Contact getAttributes() {
        return this.attributes;
    }
    
    public final boolean isActive() {
        return this.active;
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("eb");
    }
    
    public static void staticSuperCleaningRoutine() {
    }
}
