/*
 * Wraps one private SharedPreferences file to store strings, booleans and Gson-serialised objects.
 * Every write is committed at once.
 */
package in.welnevia.global.gym.software.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class Preferences {

	SharedPreferences pref;

	SharedPreferences.Editor editor;

	private Context _context;

	private String PREF_NAME = "LOCAL_STORAGE";

	public Preferences(Context context) {
		this._context = context;
		intialisePreference();
	}

	private void intialisePreference() {
		pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		editor = pref.edit();

	}

	/**
	 * A missing key returns an empty string rather than null, which callers such as Session depend
	 * on.
	 */
	public String get(String name) {

		// getting String

		if (pref.contains(name)) {
			return pref.getString(name, "null");
		} else {
			return "";
		}

	}
	public boolean checkIfExist(String name){
		return pref.contains(name);
	}

	public void save(String name, String value) {

		editor.putString(name, value);
		// commit writes to disk synchronously before returning, so the value is stored when save
		// finishes.
		editor.commit();
	}

	public void save(String name, Boolean value) {
		editor.putBoolean(name, value);
		editor.commit();
	}

	public void saveObj(String key, Object obj){
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		editor.putString(key, json);
		editor.commit();
	}

	/**
	 * A missing key is read as an empty string and then passed to Gson.
	 */
	public <T> T getObject(String key, Class<T> classType){
		Gson gson = new Gson();
		String json = pref.getString(key, "");
		return gson.fromJson(json, classType);
	}

	/**
	 * A boolean that was never saved reads as true.
	 */
	public boolean getBoolean(String name) {

		// getting Boolean

		return pref.getBoolean(name, true);

	}


	public void remove(String name) {
		// delete name parameter that you saved before;

		editor.remove(name);
		editor.commit();

	}

	public void clear() {

		editor.clear();
		editor.commit();

	}

	/**
	 * A missing key passes null to Gson, which returns null. The Type argument allows generic
	 * lists to be decoded.
	 */
	public Object getList(String key, Type type){
		String json = pref.getString(key, null);

		return new Gson().fromJson(json, type);
	}
}
