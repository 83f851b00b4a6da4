/*
 * Holds a map of config versions by name plus two flagpole booleans, read and written through
 * plain getters and setters; it is Serializable, so Java object serialization writes the map along
 * with the flags.
 */
package bbc.mobile.weather.json;

import java.io.Serializable;
import java.util.HashMap;

@SuppressWarnings("serial")
public class ConfigStatus implements Serializable {
	/** Config versions, keyed by name. */
	HashMap<String, String> versions;

	/**
	 * Primitive, so false until set.
	 */
	boolean sharedFlagpole;
	
	boolean androidFlagpole;

	
	
	public HashMap<String, String> getVersions() {
		return versions;
	}

	public void setVersions(HashMap<String, String> versions) {
		this.versions = versions;
	}

	public boolean isSharedFlagpole() {
		return sharedFlagpole;
	}

	public void setSharedFlagpole(boolean sharedFlagpole) {
		this.sharedFlagpole = sharedFlagpole;
	}

	public boolean isAndroidFlagpole() {
		return androidFlagpole;
	}

	public void setAndroidFlagpole(boolean androidFlagpole) {
		this.androidFlagpole = androidFlagpole;
	}		
	
	private static final long serialVersionUID = 1L;
}
