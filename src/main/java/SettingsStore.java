/*
 * Persists string settings in a single record store, one record per key, each holding the value
 * written with writeUTF. An index record, marked by a leading tag string, maps each key to its
 * record id. It is read once when the singleton is created and rewritten whenever a new key is
 * added. Typed helpers for booleans, ints and string arrays convert to and from the stored string.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

public final class SettingsStore {

	/**
	 * The field initializers at the bottom of the class run before this body, so the index and
	 * store assigned here are not reset by them.
	 */
	private SettingsStore() {
		try {
			this.index = new Hashtable();
			this.store = RecordStore.openRecordStore("store", true);

			loadIndex();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveIndex() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// The tag lets loadIndex tell the index record apart from value records, which also
			// begin with a writeUTF string.
			dos.writeUTF("$INDEX$START");
			dos.writeInt(this.index.size());
			Enumeration keys = this.index.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				int id = ((Integer) this.index.get(key)).intValue();
				dos.writeUTF(key);
				dos.writeInt(id);
			}
			dos.flush();

			byte[] data = baos.toByteArray();
			// recordId is -1 until an index record exists; the first save adds one and later saves
			// overwrite it.
			if (this.recordId != -1) {
                this.store.setRecord(this.recordId, data, 0, data.length);
            } else {
                this.recordId = this.store.addRecord(data, 0, data.length);
            }
			dos.close();
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	private void loadIndex() {
		try {
			RecordEnumeration re = this.store.enumerateRecords(new RecordFilter() {
				// Accepts only records whose first UTF string is the tag; records that fail to
				// parse are skipped.
				public final boolean matches(byte[] raw) {
					DataInputStream dis = new DataInputStream(new ByteArrayInputStream(raw));
					try {
						String start = dis.readUTF();
						if (!start.equals("$INDEX$START")) {
                            return false;
                        }
					} catch (Exception ex) {
						return false;
					}
					return true;
				}}, null, false);
			// With no index record yet, the index stays empty and recordId stays -1.
			if (!re.hasNextElement()) {
				re.destroy();
				return;
			}

			// Only the first matching record is used as the index.
			this.recordId = re.nextRecordId();
			re.destroy();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(this.recordId)));
			dis.readUTF();
			int size = dis.readInt();

			for (int i = 0; i < size; ++i) {
				String key = dis.readUTF();
				int val = dis.readInt();
				// For a key listed twice, the first id read wins.
				if (!this.index.containsKey(key)) {
                    this.index.put(key, new Integer(val));
                }
			}
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	public final void putArray(String key, String[] values) {
		String val = "";
		for (int i = 0; i < values.length; i++) {
            // Values are joined with "$|", so {"a", "b"} is stored as "a$|b" and an empty array as
            // an empty string; a value that itself contains "$|" comes back split.
            val = val + values[i] + ((i < values.length - 1) ? "$|" : "");
        }

		put(key, val);
	}

	public final void put(String key, String val) {
		// An existing key is overwritten in its own record and the index is left unchanged; a new
		// key gets a new record and the index record is rewritten.
		if (this.index.containsKey(key)) {
            updateRecord(key, val);
        } else {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);

				dos.writeUTF(val);
				dos.flush();

				byte[] data = baos.toByteArray();
				int id = this.store.addRecord(data, 0, data.length);
				this.index.put(key, new Integer(id));

				saveIndex();
				dos.close();
			} catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

	private void updateRecord(String key, String val) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeUTF(val);
			dos.flush();

			byte[] data = baos.toByteArray();
			Integer id = (Integer) this.index.get(key);
			this.store.setRecord(id.intValue(), data, 0, data.length);
			dos.close();
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	public final String[] getArray(String key) {
		String c = get(key);
		if (c == null) {
            return null;
        } else {
            // An empty stored string yields an empty array, which matches what putArray stores for
            // no values.
            return StringUtils.split(c, "$|");
        }
	}

	public final String get(String key) {
		Integer id = (Integer) this.index.get(key);
		// Returns null for an unknown key and also when the record cannot be read.
		if (id == null) {
            return null;
        } else {
			try {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(this.store.getRecord(id.intValue())));
				String val = dis.readUTF();
				dis.close();
				return val;
			} catch (Exception e) {
                return null;
            }
		}
	}

	public final Boolean getBoolean(String key) {
		String c = get(key);
		if (c != null) {
			// Only the exact text "true" reads as true; any other stored text reads as false, and
			// a missing key gives null.
			if (c.equals((new Boolean(true)).toString())) {
                return new Boolean(true);
            } else {
                return new Boolean(false);
            }
		} else {
            return null;
        }
	}

	public final Integer getInt(String key) {
		String c = get(key);
		if (c == null) {
            return null;
        } else {
			try {
                // Text that is not a decimal int is printed as an error and gives null, the same
                // as a missing key.
                return Integer.valueOf(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}

		return null;
	}

	public final void putBoolean(String key, boolean value) {
		put(key, (new Boolean(value)).toString());
	}

	public final void putInt(String key, int value) {
		put(key, value + "");
	}

	/**
	 * Shared instance, created lazily by getInstance.
	 */
	public static SettingsStore instance = null;
	/**
	 * Id of the index record, or -1 while none exists.
	 */
	private int recordId = -1;

	public RecordStore store = null;
	public Hashtable index = null;

}
