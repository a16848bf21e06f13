/*
 * Builds MainActivity's first-run dialog, which cannot be cancelled and offers a language spinner
 * and an OK button. Picking a different language updates the owner's current language and the
 * locale, re-inflates the main layout, and replaces this dialog with a new one so its texts appear
 * in that language. OK stores first_run as false with a fresh set of default preferences,
 * including the chosen language code and empty passwords and phone. The langs and lang_codes
 * arrays must stay in the same order, since one spinner position indexes both.
 */
package cz.torvoria.alarmex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class FirstTimeDialog
{
	private MainActivity owner;
	private SharedPreferences config;

	private AlertDialog dialog;
	/**
	 * True from show until OK is handled; MainActivity reads it so no password dialog opens on top
	 * of this one.
	 */
	private boolean shown;

	public boolean isShown()
	{
		return shown;
	}

	private Spinner langSpin;
	
	public FirstTimeDialog(MainActivity owner) 
	{			
		this.owner = owner;
		
	    config = PreferenceManager.getDefaultSharedPreferences(owner);
	    
	    shown = false;
	    
	    createDialog();
	}


	private void createDialog()
	{
		LayoutInflater factory = LayoutInflater.from(owner);		  		  		 	

		View view = factory.inflate(R.layout.first_run_lang, null);			
 
		langSpin = (Spinner)view.findViewById(R.id.app_lang_spin);
		
		final CharSequence[] langList = owner.getResources().getTextArray(R.array.langs);
		
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(owner, android.R.layout.simple_spinner_item, langList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		langSpin.setAdapter(adapter);

		// getLangIndex returns -1 for a code missing from lang_codes, and the spinner then keeps
		// its first item.
		int index = LanguageHelper.getLangIndex(owner.getCurLang());
		if (index >= 0)
			langSpin.setSelection(index);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle(R.string.first_time_config);	 
		builder.setView(view);
		builder.setCancelable(false);
		// The empty listener only makes the builder create the button; show attaches the handler
		// that does the work.
		builder.setPositiveButton(R.string.ok,  new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {					
			}											
		});
		
		// The spinner also reports its initial selection; because the new dialog selects the
		// current language, the early return on an unchanged code stops the rebuild from
		// repeating.
		langSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
				int langSpinnerIndex = langSpin.getSelectedItemPosition();
				String langAbbr = (String)owner.getResources().getTextArray(R.array.lang_codes)[langSpinnerIndex];

				if (langAbbr.equals(owner.getCurLang()))
					return;
				
		 		owner.setCurLang(langAbbr);
		 		LanguageHelper.updateLanguage(langAbbr);
		 		
		 		owner.setContentView(R.layout.main);
		 		
		 		// The old dialog is dropped and a new one built because its views were inflated
		 		// with the previous locale's strings.
		 		dialog.dismiss();
		 		
		 		createDialog();
		 		show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
		});
				
		dialog = builder.create();
	}
	
	public void show()
	{
		dialog.show();
		shown = true;
		// getButton returns the button only after the dialog is shown, so the handler is attached
		// here and not in createDialog.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				handleButton();					
			}
		});			
	}

	private void handleButton()
	{
		int langSpinnerIndex = langSpin.getSelectedItemPosition();
		String langAbbr = (String)owner.getResources().getTextArray(R.array.lang_codes)[langSpinnerIndex];
		
		// Every key is overwritten, so the first run leaves no app password, phone or alarm
		// password from earlier data.
		SharedPreferences.Editor edit = config.edit();
		edit.putBoolean("first_run", false);
		edit.putString("app_pass", "");
		edit.putString("app_lang", langAbbr);
		edit.putString("alarm_phone", "");
		edit.putString("alarm_pass", "");
		edit.putBoolean("always_ask", true);
		edit.commit();
	
		dialog.dismiss();
	
		shown = false;
	}
}
