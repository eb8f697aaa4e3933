/*
 * Timer task that calls SettingsSync.refreshAll on each run and keeps no state of its own.
 */
package unnamed;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{

    public final void run()
    {
        SettingsSync.refreshAll();
    }

    static
    {
        multime.MultiME.classLoaded("ft");
    }

    // repeats the static initializer
    public static void staticClinitSuperClone()
    	{ 
    	multime.MultiME.classLoaded("ft");
     }

    public static void staticSuperCleaningRoutine()
    {
    }
}
