/** The tests draw with Robolectric's native graphics, as the start example does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package processing.test.portsim_2_0a;

import org.robolectric.annotation.GraphicsMode;
