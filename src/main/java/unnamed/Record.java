/*
 * Read-only view of a displayed entry: status codes, crypto, index, name, colour, icon and type
 * code. Contact implements it from its own fields and Config options.
 */
package unnamed;

public interface Record
{

    public abstract int getStatusCode();

    public abstract Crypto getCrypto();

    public abstract int getIndex();

    public abstract int getHashStatus();

    public abstract int getLockStatus();

    public abstract int getOpenStatus();

    public abstract int getPriorityStatus();

    public abstract int getSyncStatus();

    public abstract String getName();

    public abstract int getColor();

    public abstract int getIconIndex();

    public abstract String getLowerName();

    public abstract int getTypeCode(int mode);
}
