/*
 * A concrete Request that adds a string tag. One constructor sets kind 0 and the active flag. The
 * other sets the kind and a Contact.
 */
package unnamed;

import multime.MultiME;

public final class Reply extends Request
{
    public String tag;
    
    static {
        MultiME.classLoaded("ee");
    }
    
    public Reply(final String name, final String s, final long code, final String tag, final boolean active) {
        // The superclass takes code first, then name, then kind, unlike this constructor's own
        // argument order.
        super(code, name, 0);
        this.tag = tag;
        this.active = active;
    }
    
    /**
     * Active stays false.
     */
    public Reply(final String name, final Contact attributes, final int kind, final long code, final String tag) {
        // The kind passed in here is stored on the superclass.
        super(code, name, kind);
        this.attributes = attributes;
        this.tag = tag;
    }
    
    public static void staticClinitSuperClone() {
        MultiME.classLoaded("ee");
    }
    
    public static void staticSuperCleaningRoutine() {
    }
}
