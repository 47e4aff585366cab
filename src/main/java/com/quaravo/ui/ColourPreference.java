package com.quaravo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Pair;

/**
 * Stores the index as a string under indexKey and the custom colour as an int under customKey.
 */
public class ColourPreference  extends EditTextPreference implements ColourDialog.ColourDialogListener {	
	private String indexKey;
	private int colourIndex;	
	
	private String customKey;
	private int customColour;
	
	private int defaultColour;

	public ColourPreference(Context context) {
	    super(context);
	}
	
	public ColourPreference(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public ColourPreference(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	public void setIndexKey(String key) {
		this.indexKey = key;
		// Initialise the colour index value (defaults to index 0 if it has not been set)
		this.colourIndex = Integer.parseInt(getSharedPreferences().getString(indexKey, "0"));
	}
	
	public void setDefaultColour(int colour) {
		this.defaultColour = colour;
	}
	
	/**
	 * Call setDefaultColour first, because the fallback below reads defaultColour.
	 */
	public void setCustomKey(String key) {
		this.customKey = key;
		// Initialise the custom colour value (defaults to default value if it has not been set)
		this.customColour = getSharedPreferences().getInt(customKey, defaultColour);
	}

	@Override
	public void onClick() {
		// A new dialog is built on each click, seeded with the current values.
		final ColourDialog cd = new ColourDialog(getContext(), colourIndex, customColour, defaultColour);
		cd.setTitle("Select Colour");
		cd.setColourDialogListener(this);
		cd.show();
	}


	@Override
	public void onColourDialogSave(int colourIndex, int customColour) {
        // The change listener receives an (index, colour) pair; returning false drops the choice
        // unsaved.
        if (callChangeListener(new Pair<Integer, Integer>(colourIndex, customColour))) {
        	final SharedPreferences.Editor ed = getEditor();
			this.colourIndex = colourIndex;
			this.customColour = customColour;
            ed.putString(indexKey, Integer.toString(colourIndex));
            
            // Only the custom index keeps its chosen colour; others store the default
            if (colourIndex == 4) {
            	ed.putInt(customKey, customColour);
            } else {
            	ed.putInt(customKey, defaultColour);
            	this.customColour = defaultColour;
            }
            // commit writes synchronously before the preference is redrawn.
            ed.commit();
            notifyChanged();
        }
	}
}
