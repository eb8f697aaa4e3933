/*
 * Timer task that flips a contact's running flag on each run and advances its tick count. Once
 * ticks exceed twice config value 93 plus one, it cancels the contact's timer and leaves the flag
 * off. It then notifies SettingsSync.
 */
package unnamed;

import java.util.TimerTask;

final class BlinkTask extends TimerTask
{

    private final Contact owner;

    BlinkTask(Contact owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        Contact.setRunning(owner, !Contact.isRunning(owner));
        Contact.nextTick(owner);
        // With config value 3 the limit is 7, so the eighth run stops it, since nextTick has
        // already raised ticks to 8.
        if(Contact.tickCount(owner) > (Config.getValue(93) << 1) + 1)
        {
            Contact.getTimer(owner).cancel();
            Contact.setRunning(owner, false);
        }
        SettingsSync.notifyChange();
    }

    static
    {
        multime.MultiME.classLoaded("fq");
    }

    // repeats the static initializer
    public static void staticClinitSuperClone()
    	{ 
    	multime.MultiME.classLoaded("fq");
     }

    public static void staticSuperCleaningRoutine()
    {
    }
}
