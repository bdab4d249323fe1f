/*
 * Lists the names saved in the "MyPref" preferences under numbered keys and lets the user remove
 * one. onCreate loads them into temp through readList and adds a row per name, giving each remove
 * button its list index as view id. onClick clears keys from that index on and drops the name,
 * then writeList rewrites the rest from key 0 and restarts MainTabActivity.
 */
package com.galrovan.caller.name.announcer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewContactsActivity extends Activity{
	LinearLayout contactContainer;
	SharedPreferences prefs;SharedPreferences.Editor editor;
	int remBtnId = -1;
	HashMap<String, String> data = new HashMap<String, String>();
	ArrayList<String> temp = new ArrayList<String>();
	ArrayList<String> contacts = new ArrayList<String>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.view_contacts);
		prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		// readList fills temp and returns it, so contacts and temp are the same list object.
		contacts = readList(ViewContactsActivity.this, "contact");
		if (contacts.size() == 0) {
			Toast.makeText(getApplicationContext(), "You do not have any contacts in filter list", Toast.LENGTH_LONG).show();
		}
		contactContainer = findViewById(R.id.contact_container);
		for(int j = 0; j < contacts.size(); j++){
			View contactRow = getLayoutInflater().inflate(R.layout.contact_row, contactContainer, false); 
			TextView nameTxt = contactRow.findViewById(R.id.contact_name);
			ImageView removeBtn = contactRow.findViewById(R.id.remove_btn);
			// The row index becomes the button's view id, which onClick reads back as the key of
			// the name to delete.
			removeBtn.setId(j);
			nameTxt.setText(temp.get(j));
			contactContainer.addView(contactRow);
		} 
	}
	// Contacts are stored under the keys "0".."29"
	public ArrayList<String> readList(Context context, String prefix){
		// Absent keys are skipped, so names at keys 0 and 2 land at list positions 0 and 1.
		for(int i = 0; i < 30 ; i++){
			if(prefs.contains(String.valueOf(i))){
				temp.add(prefs.getString(String.valueOf(i), null));
			}
		}
		return temp;
	}
	public void onClick(View v) {
		int id = v.getId();
		String tempName = prefs.getString(String.valueOf(id), null);
		editor = prefs.edit();
		// With names A, B, C and a click on id 1, keys 1 and 2 are removed.
		for(int i = id; i < temp.size(); i++){
			editor.remove(String.valueOf(i));
		}
		editor.commit();
		// Removing by value drops the first entry equal to the name.
		temp.remove(tempName);
		writeList(ViewContactsActivity.this, temp, "contact");
	}
	public void writeList(Context context, ArrayList<String> list , String prefix) {
		editor = prefs.edit();
		// Writing from index 0 closes the gap, so A, C end up at keys 0 and 1.
		for(int i = 0; i < list.size(); i++){
			editor.putString(String.valueOf(i), list.get(i));
		}
		editor.commit();
		Intent intent = new Intent(ViewContactsActivity.this, MainTabActivity.class);
		finish();startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent mainIntent = new Intent(ViewContactsActivity.this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}
}
