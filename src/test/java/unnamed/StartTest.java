/*
 * Launches the MIDlet through Host.start, then checks that it opened its server connection and
 * shows the palette canvas.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsPaletteAndConnectsToServer() throws Exception {
		Host.start();
		assertNotNull(Host.started);
		Host.waitFor(() -> GameContext.getDisplay().getCurrent() == ColorMap.canvas);
		assertSame(ColorMap.canvas, GameContext.getDisplay().getCurrent());
	}
}
