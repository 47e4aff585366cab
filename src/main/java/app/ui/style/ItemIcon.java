/*
 * Holds a drawable and a label string resolved from resource ids through the stored context. Both
 * stay null until their setter runs, which the three-argument constructor does at once.
 */
package app.ui.style;

import android.content.Context;
import android.graphics.drawable.Drawable;

import util.NullChecks;

public final class ItemIcon
{

	private final Context context;
	private Drawable icon;
	private String label;

	public ItemIcon(Context context)
	{
		NullChecks.checkNotNull(context, "context");
		this.context = context;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public String getLabel()
	{
		return label;
	}

	public void setIcon(int id)
	{
		// Loading with the context's theme lets theme attributes inside the drawable resolve.
		icon = context.getResources().getDrawable(id, context.getTheme());
	}

	public void setLabel(int id)
	{
		label = context.getString(id);
	}

	public ItemIcon(Context context, int imageId, int labelId)
	{
		this(context);
		setIcon(imageId);
		setLabel(labelId);
	}
}
