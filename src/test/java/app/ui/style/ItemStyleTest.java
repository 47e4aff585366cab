/*
 * Exercises ItemStyle through a minimal subclass with three columns, a square aspect ratio, every
 * item visible and one fixed icon per item. The single test checks the inherited defaults and how
 * ItemIcon resolves its drawable and label ids. It also checks that the decoration hooks accept
 * real views but throw a NullPointerException for a null context, container or icon context.
 */
package app.ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemStyleTest {

    /**
     * Supplies only the members the test needs; everything else comes from ItemStyle unchanged.
     */
    private static class Style extends ItemStyle {
        @Override
        public ItemIcon createItem(Context context, int index) {
            return new ItemIcon(context, android.R.drawable.ic_menu_add, android.R.string.ok);
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public float getAspectRatio() {
            return 1f;
        }

        @Override
        public boolean isItemVisible(int id) {
            return true;
        }
    }

    @Test
    public void defaultsIconsAndNullChecks() {
        Context context = RuntimeEnvironment.getApplication();
        Style style = new Style();
        assertTrue(style.isClickable());
        // 192 is 0xC0, so the default colour for index 7 is expected to be opaque 0xFFC0C0C0.
        assertEquals(Color.rgb(192, 192, 192), style.getDefaultColor(7));

        ItemIcon item = style.createItem(context, 0);
        assertNotNull(item.getIcon());
        // The label is the resolved text of the string id, not the id itself.
        assertEquals(context.getString(android.R.string.ok), item.getLabel());
        // The one-argument constructor leaves the icon unset.
        assertNull(new ItemIcon(context).getIcon());

        View card = new View(context);
        style.onDecorateCard(context, 0, card);
        style.onDecorateLabel(context, 0, new TextView(context));
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> style.onDecorateContainer(context, 0, null));
        // The message must name the offending argument, so a caller can tell which value was null.
        assertTrue(e.getMessage().contains("container"));
        assertThrows(NullPointerException.class, () -> style.onDecorateCard(null, 0, card));
        assertThrows(NullPointerException.class, () -> new ItemIcon(null));
    }
}
