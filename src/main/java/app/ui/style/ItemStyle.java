/*
 * Base for item styles: subclasses supply items, column count, aspect ratio and visibility, while
 * defaults make items clickable and grey, and each decorate hook only rejects a null context or
 * view.
 */
package app.ui.style;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.NullChecks;

public abstract class ItemStyle
{
	public boolean isClickable()
	{
		return true;
	}

	public int getDefaultColor(int id)
	{
		// Opaque light grey (192 on each channel), whatever the id.
		return Color.argb(255, 192, 192, 192);
	}

	public void onDecorateCard(Context context, int id, View card)
	{
		NullChecks.checkNotNull(context, "context");
		NullChecks.checkNotNull(card, "card");
	}

	public void onDecorateLabel(Context context, int id, TextView label)
	{
		NullChecks.checkNotNull(context, "context");
		NullChecks.checkNotNull(label, "label");
	}

	public void onDecorateContainer(Context context, int id, LinearLayout container)
	{
		NullChecks.checkNotNull(context, "context");
		NullChecks.checkNotNull(container, "container");
	}

	/**
	 * Builds the icon and label shown at position index.
	 */
	public abstract ItemIcon createItem(Context context, int index);

	public abstract int getColumnCount();

	public abstract float getAspectRatio();

	public abstract boolean isItemVisible(int id);
}
