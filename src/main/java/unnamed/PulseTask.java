/*
 * Timer task that flips a contact's paused flag on each run and counts ticks. Past twice config
 * value 89 plus one ticks, it completes any pending retry, cancels the contact's timer and clears
 * paused. It then notifies SettingsSync.
 */
package unnamed;

import java.util.TimerTask;

final class PulseTask extends TimerTask
{

    private final Contact owner;

    PulseTask(Contact owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        Contact.setPaused(owner, !Contact.isPaused(owner));
        Contact.nextTick(owner);
        if(Contact.tickCount(owner) > (Config.getValue(89) << 1) + 1)
        {
            // finishRetry runs before the cancel, so a contact reset with a retry pending ends
            // that retry when pulsing stops.
            if(Contact.isRetrying(owner))
                Contact.finishRetry(owner);
            Contact.getTimer(owner).cancel();
            Contact.setPaused(owner, false);
        }
        SettingsSync.notifyChange();
    }

    static
    {
        multime.MultiME.classLoaded("fr");
    }

    // repeats the static initializer
    public static void staticClinitSuperClone()
    	{ 
    	multime.MultiME.classLoaded("fr");
     }

    public static void staticSuperCleaningRoutine()
    {
    }
}
