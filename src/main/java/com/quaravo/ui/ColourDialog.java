/*
 * Colour picker built around an AlertDialog. A spinner picks a colour index; index 4 unlocks three
 * RGB seek bars that compose customColour, and a preview view shows the current choice. The
 * spinner and seek bar callbacks both change the shared colourIndex and customColour, then refresh
 * the preview. Pressing OK hands the pair to the registered listener, while cancelling reports
 * nothing.
 */
package com.quaravo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.quaravo.gallifreyan.R;

/**
 * Listens to all three seek bars itself, telling them apart by identity in onProgressChanged.
 */
public class ColourDialog implements SeekBar.OnSeekBarChangeListener {
	private int defaultColour;
	private int colourIndex, customColour;
	
	final AlertDialog dialog;
	
	private SeekBar back_red, back_green, back_blue;
	private View back_preview;
	
	private ColourDialogListener listener = null;
	
	private Spinner indexSpinner;
	
	public ColourDialog(Context context, int index, int colour, int defaultColour) {
		this.defaultColour = defaultColour;
		this.colourIndex = index;
		this.customColour = colour;
		
		final View view = LayoutInflater.from(context).inflate(R.layout.colour_dialog, null);
        indexSpinner = view.findViewById(R.id.spinner1);
        indexSpinner.setSelection(colourIndex, false);
        indexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	colourIndex = position;
            	// A non-custom choice resets customColour to the default, so switching back to
            	// index 4 starts the bars from the default colour rather than an earlier edit.
            	if (colourIndex != 4) {
            		customColour = ColourDialog.this.defaultColour;
            	}
            	
            	updateSeekBarStatus();
            	setBackColour();
            	setBackColourSeekBar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            	
            }
        });

        back_red = view.findViewById(R.id.back_red);
        back_green = view.findViewById(R.id.back_green);
        back_blue = view.findViewById(R.id.back_blue);
        back_preview = view.findViewById(R.id.back_preview);
        
        back_red.setOnSeekBarChangeListener(this);
        back_green.setOnSeekBarChangeListener(this);
        back_blue.setOnSeekBarChangeListener(this);
        
        updateSeekBarStatus();
        setBackColour();
        setBackColourSeekBar();
        
        dialog = new AlertDialog.Builder(context)
        .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
            			// The listener gets the index and customColour as they stand; with no
            			// listener set, OK just closes the dialog.
            			if (listener != null) listener.onColourDialogSave(colourIndex, customColour);
                    }
                })
        .setNegativeButton(android.R.string.cancel, 
                new DialogInterface.OnClickListener() {
                    // Cancel and a back-press dismissal report nothing; edits live only in this
                    // object's fields.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
        .create();
        // Zero spacing lets the inflated layout fill the dialog body.
        dialog.setView(view, 0, 0, 0, 0);

		
	}
	
	public void setColourDialogListener(ColourDialogListener listener) {
		this.listener = listener;
	}
	
	public void show() {
		dialog.show();
	}
	
	public void setTitle(String title) {
		dialog.setTitle(title);		
	}
	
	public void setTitle(int id) {
		dialog.setTitle(id);
	}
	
    
    public AlertDialog getDialog() {
    	return dialog;
    }

	
    private void updateSeekBarStatus() {
    	// Only the custom index lets the user drag the RGB bars; other indices show them disabled.
    	if (colourIndex == 4) {
    		back_red.setEnabled(true);
    		back_green.setEnabled(true);
    		back_blue.setEnabled(true);
    	} else {
    		back_red.setEnabled(false);
    		back_green.setEnabled(false);
    		back_blue.setEnabled(false);
    	}
    }
    
    
	private void setBackColour() {
		// Indices 1 to 3 are fixed red, green and blue, and 4 is customColour. Index 0 or any
		// other value falls back to defaultColour.
		switch (colourIndex) {
			case 1: {
				back_preview.setBackgroundColor(Color.RED);
				break;
			}
			case 2: {
				back_preview.setBackgroundColor(Color.GREEN);
				break;
			}	
			case 3: {
				back_preview.setBackgroundColor(Color.BLUE);
				break;
			}
			case 4: {
				back_preview.setBackgroundColor(customColour);
				break;
			}
			default: {
				back_preview.setBackgroundColor(defaultColour);
				break;
			}
		}
	}
    
	private void setBackColourSeekBar() {
		final int r = Color.red(customColour);
		final int g = Color.green(customColour);
		final int b = Color.blue(customColour);

		// Changing progress fires onProgressChanged even from code, since fromUser is not checked.
		// Each channel is written back unchanged, but customColour becomes fully opaque.
		back_red.setProgress(r);
        back_green.setProgress(g);
        back_blue.setProgress(b);
	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == back_red) {
			// progress is used directly as the changed 0–255 channel while the other two are kept,
			// giving an opaque colour: red at 200 over 0xFF102030 gives 0xFFC82030.
			customColour = Color.rgb(progress, Color.green(customColour), Color.blue(customColour));
		} else if (seekBar == back_green) {
			customColour = Color.rgb(Color.red(customColour), progress, Color.blue(customColour));
		} else if (seekBar == back_blue) {
			customColour = Color.rgb(Color.red(customColour), Color.green(customColour), progress);
		}
		setBackColour();
		
	}

	public interface ColourDialogListener {
		public void onColourDialogSave(int colourIndex, int customColour);
	}
}
