package jc.lib.session;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Properties;

import javax.swing.JTextField;

/**
 * Values kept for one class in a file in the working directory. Fields are keyed by the order in
 * which they are first loaded or saved; write() stores them in the file.
 */
public class JcSettings {

	private final File										mFile;
	private final Properties								mValues	= new Properties();
	private final IdentityHashMap<JTextField, String>	mKeys	= new IdentityHashMap<>();

	public JcSettings(final Class<?> pOwner) {
		mFile = new File(pOwner.getSimpleName() + ".properties");
		if (!mFile.exists()) return;
		try (FileReader r = new FileReader(mFile)) {
			mValues.load(r);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public String get(final String pKey, final String pDefault) {
		return mValues.getProperty(pKey, pDefault);
	}

	public void set(final String pKey, final String pValue) {
		mValues.setProperty(pKey, pValue);
	}

	public void write() {
		try (FileWriter w = new FileWriter(mFile)) {
			mValues.store(w, null);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	private String keyOf(final JTextField pField) {
		return mKeys.computeIfAbsent(pField, f -> "field." + mKeys.size());
	}

	public void load(final JTextField pField, final String pDefault) {
		pField.setText(get(keyOf(pField), pDefault));
	}

	public void save(final JTextField pField) {
		set(keyOf(pField), pField.getText());
	}

}
