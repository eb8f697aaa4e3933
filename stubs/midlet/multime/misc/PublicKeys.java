/*
 * Stand-in for the MultiME tool's key interface: the handlers that MultiME's global key calls
 * hand a wrapped canvas's keys to.
 */
package multime.misc;

public interface PublicKeys {
	void __keyPressed(int keyCode);

	void __keyRepeated(int keyCode);

	void __keyReleased(int keyCode);
}
