package standard;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Provides a key-value storage of byte arrays.
 */
public final class RecordStoreMap {
	private String storeName = null;
	Hashtable map = null;
	private RecordStore recordStore = null;

	/**
	 * Constructor.
	 * @param storeName The name of the record store.
	 */
	public RecordStoreMap(String storeName) {
		this.storeName = storeName;
		flush();
    }

	/**
	 * Retrieves the element at the key, if it exists.
	 * @param key The key of the element retrieved.
	 * @return The binary data or null if the key does not exist.
	 */
	public final byte[] get(String key) {
		return (byte[]) map.get(key);
	}

	/**
	 * Stores the value at the specified key overwriting any existing value.
	 * @param key The key to store the value.
	 * @param value The value to store binary data.
	 * @return True if an existing value was replaced.
	 */
	public final boolean put(String key, byte[] value) {
		if (value != null && map.put(key, value) != null)
			return true;
		return false;
	}

	/**
	 * Helper method to locate the maximum index of the currently used suffix and whether
	 * the store with the preceding index exists.
	 * @return An integer array where <code>[0]</code> is the maximum index and <code>[1]</code>
	 * 		is the maximum index minus one if that store exists, otherwise -1.
	 */
	private int[] findStoreIndexes() {
		int maxIndex = 0;
		int lastGood = -1;
		String[] args = null;
		if ((args = RecordStore.listRecordStores()) != null) {
			String matcher = new StringBuffer().append(storeName).append(".").toString();
			// Get the maximum record store name that matches the pattern.
			for (int n = 0; n < args.length; n++) {
				int pos;
				if (args[n] != null && (pos = args[n].indexOf(matcher)) != -1) {
					// The string name already has the "." appended.
					String tmp = args[n].substring(pos + matcher.length());
					int val = Integer.parseInt(tmp);
					if (val > maxIndex)
						maxIndex = val;
				}
			}
			if (maxIndex > 0) {
				// Check whether the store with the second-highest index exists.
				String testStr = new StringBuffer().append(storeName).append(".").append(maxIndex - 1).toString();
				for (int n = 0; n < args.length; n++) {
					if (args[n] != null && args[n].equals(testStr)) {
						lastGood = maxIndex - 1;
						break;
					}
				}
			}
		}
		return new int[] { maxIndex, lastGood };
	}

	/**
	 * Opens the RecordStore.
	 * @param truncAndCreate <code>true</code> iff an empty RecordStore should be created.
	 * @return A RecordEnumeration for the RecordStore.
	 */
	private RecordEnumeration openStore(boolean truncAndCreate) {
		/*
			Stores are named "storeName" + a numeric suffix. A new store gets the maximum
			suffix found plus one. When reading and the store with the preceding suffix
			still exists, the newest store is deleted and the preceding one is read.
		*/
		int[] indexes = findStoreIndexes();
		int maxIndex = indexes[0];
		int lastGood = indexes[1];
		RecordEnumeration re = null;
		String nextWriteName = null;
		if (!truncAndCreate) {
			if (lastGood != -1) {
				try {
					// Delete the newest RecordStore and read the preceding one.
					RecordStore.deleteRecordStore(
							new StringBuffer().append(storeName).append(".").append(maxIndex).toString());
				} catch (Exception e) { throw new RuntimeException("C/O/R/S " + e); }
				nextWriteName = new StringBuffer().append(storeName).append(".").append(lastGood).toString();
			} else {
				nextWriteName = new StringBuffer().append(storeName).append(".").append(maxIndex).toString();
			}
		} else {
			nextWriteName = new StringBuffer().append(storeName).append(".").append(maxIndex + 1).toString();
		}
		try { recordStore = RecordStore.openRecordStore(nextWriteName, true); } catch (Exception e) {
			throw new RuntimeException("C/O/R " + e);
		}
		try { (re = recordStore.enumerateRecords(null, null, true)).reset(); } catch (RecordStoreException e) {
			throw new RuntimeException("C/O/R " + e);
		}
		return re;
	}

	/**
	 * Loads the map from the RecordStore on the first call; afterwards saves the map to
	 * "storeName + newSuffix" and removes the old version.
	 * @return Always true.
	 */
	public final boolean flush() {
		boolean write = false;
		if (map != null) {
			// Write to the RecordStore.
			RecordEnumeration re = openStore(true);
			Enumeration iterator = map.keys();
			byte[] data = null;
			while (iterator.hasMoreElements()) {
				String key = (String) iterator.nextElement();
				data = (byte[]) map.get(key);
				byte[] keyBuf = key.getBytes();
				byte[] writeBuf = new byte[keyBuf.length + 1 + data.length];
				System.arraycopy(keyBuf, 0, writeBuf, 0, keyBuf.length);
				writeBuf[keyBuf.length] = (byte) ':';
				System.arraycopy(data, 0, writeBuf, keyBuf.length + 1, data.length);
				try {
					recordStore.addRecord(writeBuf, 0, writeBuf.length);
				} catch (Exception e) {
					throw new RuntimeException("S " + e);
				}
			}
			re.destroy();
			write = true;
		} else {
			// Read from the RecordStore.
			RecordEnumeration re = openStore(false);
			map = new Hashtable();
			byte[] recordData = null;
			try {
				while (re.hasNextElement()) {
					int nextRecord = re.nextRecordId();
					try {
						recordData = recordStore.getRecord(nextRecord);
					} catch (Exception e) {
						throw new RuntimeException("S " + e);
					}
					for (int i = 0 ; i < recordData.length; i++) {
						if (recordData[i] == (byte) ':') {
							String key = new String(recordData, 0, i);
							i++;
							byte[] val = new byte[recordData.length - i];
							System.arraycopy(recordData, i, val, 0, val.length);
							map.put(key, val);
							break;
						}
					}
				}
			} catch (InvalidRecordIDException ee) {
				// Stop reading at an invalid record id.
			}
			re.destroy();
			write = false;
		}
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) { throw new RuntimeException("S " + e); }
		recordStore = null;
		if (write) {
			// Delete the previous store, if present.
			int[] indexes = findStoreIndexes();
			int lastGood = indexes[1];
			// lastGood is the store preceding the one just written.
			if (lastGood != -1)
				try {
					RecordStore.deleteRecordStore(
							new StringBuffer().append(storeName).append(".").append(lastGood).toString());
				} catch (Exception ex) { throw new RuntimeException("T/C/B/O/O " + ex); }
		}
		return true;
	}
}
