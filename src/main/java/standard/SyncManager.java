package standard;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

/**
 * Manages persistence of settings and provides methods for synchronizing with the server.
 */
public final class SyncManager implements Runnable {
	boolean needsSync = true;
	boolean registered;
	private boolean synced;
	private boolean notifyUser;
	public byte[] userId;
	public byte[] password;
	public byte[] sessionId;
	/** In-memory settings stored as Strings by key. */
	private Hashtable settings = new Hashtable();
	RecordStoreMap store;
	private Object callback;
	private Thread thread;
	ResponseCache[] hotDeals;

	/** Singleton */
	private static SyncManager instance;
	public static synchronized SyncManager getInstance() {
		if (instance == null)
			instance = new SyncManager();
		return instance;
	}

	/** Open persistence or initialize defaults. */
	private SyncManager() {
		store = new RecordStoreMap("sl");
		loadSettings();
	}

	/** Returns true iff this user has hot deals to display. */
	public final boolean hasHotDeals() {
		String total = getSetting("hotdeals.total");
		if (!total.equals("") && Integer.parseInt(total) > 0)
			return true;
		else
			return false;
	}

	/** Returns true iff the client has synchronized with the server within the last 18 minutes. */
	public final boolean isSyncFresh() {
		if (!synced) return false;
		String tmp = getSetting("lastsynchronized");
		long last = Long.parseLong(tmp);
		if (last < (System.currentTimeMillis() - 1000 * 60 * 18))
			return false;
		else
			return true;
	}

	public final String getSetting(String key) {
		if (settings.containsKey(key))
			return (String) settings.get(key);
		else
			return "";
	}

	public final int setSetting(String key, String value) {
		if (value == null || value.equals(""))
			return 0;
		settings.put(key, value);
		return value.length();
	}

	/**
	 * Converts a serialized shopping list to an array of Header.
	 * @param data The serialized shopping list.
	 * @return The decoded shopping list entries.
	 */
	private static Header[] decodeShoppingList(byte[] data) {
		Object[] fields = ByteFormat.unpack("b", data);
		int offset = 1;
		Header[] result = new Header[(Integer) fields[0]];
		byte[] buffer = ByteFormat.skip(data, offset);
		for (int i = 0; i < result.length; i++) {
			// Create a Header from the rest of the data.
			fields = ByteFormat.unpack("*8ss*8dbsb*8", buffer);
			Header rc = new Header();
			rc.token = (byte[]) fields[0];
			rc.sender = (String) fields[1];
			rc.name = (String) fields[2];
			rc.key = (byte[]) fields[3];
			rc.price = (int) ((Long) fields[4]).longValue();
			rc.source = (Integer) fields[5];
			rc.user = (String) fields[6];
			rc.online = ((Integer) fields[7]).intValue() == 1;
			rc.date = ByteFormat.bytesToLong((byte[]) fields[8]);
			int resLen = rc.serializedSize();
			buffer = ByteFormat.skip(buffer, resLen);
			result[i] = rc;
		}
		return result;
	}

	/**
	 * Returns the stored shopping list sorted by priority.
	 * @return The shopping list entries sorted by priority.
	 */
	public final Header[] getShoppingList() {
		byte[] data = null;
		Header[] result = new Header[0];
		if ((data = store.get("shoppinglist")) == null || data.length == 0)
			return result;
		// Decode the serialized ShoppingList and return the header from each entry.
		result = decodeShoppingList(data);
		// Sort the shopping list by priority; entries with priority 99 are not moved.
		boolean bubbled;
		do {
			bubbled = false;
			for (int j = 0; j < result.length - 1; j++) {
				if (result[j].source == 99 || result[j+1].source == 99)
					continue;
				int countA = result[j].source;
				int countB = result[j+1].source;
				if (countA > 10) countA -= 10;
				if (countB > 10) countB -= 10;
				if (countA > countB) {
					Header tmp = result[j+1];
					result[j+1] = result[j];
					result[j] = tmp;
					bubbled = true;
				}
			}
		} while (bubbled != false);
		return result;
	}

	/**
	 * Updates the Shopping List
	 * @param rcList The shopping list entries to store.
	 */
	public final void saveShoppingList(Header[] rcList) {
		int count = rcList.length;
		byte[] payload = ByteFormat.pack("b", new Object[] { new Integer(count) });
		for (int i = 0; i < count; i++) {
			Header rc = rcList[i];
			// Serialize the entry.
			byte[] rcData = ByteFormat.pack("*8ss*8dbsb", new Object[] {
				/* *8 - token     */ rc.token,
				/* s - sender     */ rc.sender,
				/* s - name       */ rc.name,
				/* *8 - key       */ rc.key,
				/* d - price      */ new Long(rc.price),
				/* b - source     */ new Integer(rc.source),
				/* s - user       */ rc.user,
				/* b - act/inact  */ new Integer(rc.online ? 1 : 0),
			});
			payload = ByteFormat.append(payload, rcData, rcData.length);
			payload = ByteFormat.append(payload, ByteFormat.longToBytes(rc.date), 8);
		}
		store.put("shoppinglist", payload);
	}

	/**
	 * Loads a setting from RMS or sets a default.
	 * @param key The name of the setting to load.
	 * @param defVal The value to set if the setting does not exist, or null to leave it unset.
	 */
	private void loadSetting(String key, String defVal) {
		byte[] val = store.get(key);
		if (val != null && val.length > 0)
			this.setSetting(key, new String(val));
		else if (defVal != null)
			this.setSetting(key, defVal);
	}

	/**
	 * Persists a setting to RMS.
	 * @param key The key for the setting.
	 */
	private void persistSetting(String key) {
		store.put(key, this.getSetting(key).getBytes());
	}

	/**
	 * Loads all persisted settings into memory.
	 */
	private synchronized void loadSettings() {
		if (store.map.size() <= 0) {
			userId = new byte[4];
			password = new byte[8];
			sessionId = new byte[8];
			// Default distance
			this.setSetting("lastdist", "100");
			this.setSetting("distanceunits", "0");
			// Default window text
			this.setSetting("hotdeals.title", "Hot Deals");
			this.setSetting("hotdeals.location", "Location: N/A");
			this.setSetting("hotdeals.total", "0");
			this.setSetting("lastsynchronized", "0");
			this.setSetting("lastupdated", "0");
			this.setSetting("use_gps_location", "true");
		} else {
			userId = store.get("UserID");
			password = store.get("Password");
			sessionId = store.get("SessionID");
			loadSetting("lastzip", null);
			loadSetting("lastdist", "50");
			loadSetting("distanceunits", "0");
			loadSetting("mynumber", null);
			loadSetting("myemail", null);
			loadSetting("fname", null);
			loadSetting("lname", null);
			loadSetting("jsessionid", null);
			loadSetting("hotdeals.title", "Hot Deals");
			loadSetting("hotdeals.location", "Location: N/A");
			loadSetting("hotdeals.total", "0");
			loadSetting("lastsynchronized", "0");
			loadSetting("lastupdated", "0");
			loadSetting("use_gps_location", "true");
			// Persisted HttpClient connection state.
			loadSetting("comm.connected", "false");
			loadSetting("comm.urlmodindex", "0");
			byte[] reg = store.get("registered");
			if (reg == null || reg[0] == (byte) 0)
				registered = false;
			else
				registered = true;
			if (!this.getSetting("jsessionid").equals(""))
				HttpClient.cookie = this.getSetting("jsessionid");
		}
	}

	/**
	 * Persists all settings to RMS.
	 */
	final synchronized void saveSettings() {
		store.put("UserID", userId);
		store.put("Password", password);
		store.put("SessionID", sessionId);
		if (HttpClient.cookie != null) {
			setSetting("jsessionid", HttpClient.cookie);
			persistSetting("jsessionid");
		}
		byte[] reg = new byte[1];
		if (registered)
			reg[0] = (byte) 1;
		else
			reg[0] = (byte) 0;
		store.put("registered", reg);
		this.persistSetting("fname");
		this.persistSetting("lname");
		this.persistSetting("lastzip");
		this.persistSetting("lastdist");
		this.persistSetting("distanceunits");
		this.persistSetting("mynumber");
		this.persistSetting("myemail");
		this.persistSetting("hotdeals.title");
		this.persistSetting("hotdeals.location");
		this.persistSetting("hotdeals.total");
		this.persistSetting("use_gps_location");
		long now = System.currentTimeMillis();
		this.setSetting("lastupdated", new StringBuffer().append(now).toString());
		this.persistSetting("lastupdated");
		this.persistSetting("lastsynchronized");
		// Persisted HttpClient connection state.
		setSetting("comm.connected", HttpClient.traceEnabled ? "true" : "false");
		setSetting("comm.urlmodindex", new StringBuffer().append(HttpClient.traceCount).toString());
		this.persistSetting("comm.connected");
		this.persistSetting("comm.urlmodindex");
		store.flush();
	}

	/**
	 * Synchronizes the client state with the server state.
	 */
	public final void run() {
		notifyUser = false;
		byte[] response = null;
		HttpClient http = new HttpClient();
		/* Request header: protocol version, user id, password, session id, client type
		   and body length.
		   Request body: ZIP code, distance, distance units, phone number, first name,
		   last name, e-mail address and the stored shopping list. */
		byte[] requestBody = null;
		Object[] requestParams = null;
		Object[] fields;

		requestParams = new Object[6];
		requestParams[0] = new Integer(1);
		requestParams[1] = userId;
		requestParams[2] = password;
		requestParams[3] = sessionId;
		requestParams[4] = new Integer(AppProperties.getClientTypeId());
		requestBody = null;
		fields = new Object[8];
		byte[] tmp = new byte[6];
		byte[] stmp = getSetting("lastzip").getBytes();
		for (int i = 0; i < stmp.length && i < 6; i++)
			tmp[i] = stmp[i];
		fields[0] = tmp;
		fields[1] = new Integer(Integer.parseInt(getSetting("lastdist")));
		fields[2] = new Integer(Integer.parseInt(getSetting("distanceunits")));
		byte[] mynumber = new byte[16];
		stmp = getSetting("mynumber").getBytes();
		for (int i = 0; i < stmp.length && i < 16; i++)
			mynumber[i] = stmp[i];
		fields[3] = mynumber;
		fields[4] = getSetting("fname");
		fields[5] = getSetting("lname");
		fields[6] = getSetting("myemail");
		byte[] buf = null;
		buf = store.get("shoppinglist");
		if (buf == null || buf.length == 0)
			fields[7] = new byte[1];
		else
			fields[7] = buf;
		int postLength = ((byte[]) fields[7]).length;
		requestBody = ByteFormat.pack("*6bb*16sss*" + postLength, fields);
		requestParams[5] = new Long(requestBody.length);
		byte[] headerBuf = ByteFormat.pack("b*4*8*8bd", requestParams);
		byte[] toSend = ByteFormat.append(headerBuf, requestBody, requestBody.length);
		Object[] ifields = new Object[6];
		ifields[0] = new Integer(1);
		ifields[1] = AppProperties.getVersion();
		ifields[2] = AppProperties.getDeviceClass();
		ifields[3] = AppProperties.getClientTypeName();
		ifields[4] = AppProperties.getCarrierName();
		ifields[5] = AppProperties.getDeliveryMethod();
		byte[] ibuf = ByteFormat.pack("bsssss", ifields);
		toSend = ByteFormat.append(toSend, ibuf, ibuf.length);
		// Post to server.
		boolean offline = false;
		int readIdx = 0, read = 0;
		int res = http.postPayload(toSend);
		if (res != 0)
			offline = true;
		if (offline) {
			MainController.getInstance().showError("Cannot establish network connection to " +
					"server. Please try again in a few moments. Error: " + HttpClient.lastError);
			return;
		}
		// Read header.
		byte[] header = new byte[24];
		readIdx = 0;
		read = 0;
		while (readIdx < header.length &&
				(read = http.readChunk(header, readIdx, header.length - readIdx)) != -1)
			readIdx += read;
		if (readIdx < 2) {
			MainController.getInstance().showError("Server rejected our connection.  Try again soon or contact us at www.dealfinder.example. Error: " + HttpClient.lastError);
			return;
		}
		// Decode header.
		Object[] results = null;
		try {
			results = ByteFormat.unpack("*4*8*8d", header);
			userId = (byte[]) results[0];
			password = (byte[]) results[1];
			sessionId = (byte[]) results[2];
			long size = ((Long) results[3]).longValue();
			// Read payload and decode.
			long now = System.currentTimeMillis();
			setSetting("lastsynchronized", new StringBuffer().append(now).toString());
			if (size > 0) {
				response = readPayload(http, size);
				processResponse(response);
			}
			synced = true;
			needsSync = false;
			// Switch to UI.
			if (notifyUser)
				MainController.getInstance().showUpdateAlert(callback);
			else
				MainController.getInstance().navigate(callback);
		} catch (Exception e) {
			MainController.getInstance().showError("Garbled response from DealFinder" +
					". There may be a network problem. Try again in a few moments. (" +
					e + ")");
		}
	}

	/**
	 * Reads up to the given number of payload bytes, growing the buffer as data arrives.
	 * @param http The connection to read from.
	 * @param size The announced payload length.
	 * @return The bytes read.
	 */
	private static byte[] readPayload(HttpClient http, long size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		long remaining = size;
		int read;
		while (remaining > 0 && (read = http.readChunk(chunk, 0,
				remaining < chunk.length ? (int) remaining : chunk.length)) != -1) {
			out.write(chunk, 0, read);
			remaining -= read;
		}
		return out.toByteArray();
	}

	/**
	 * Stores the synchronized settings, shopping list, hot deals and update information.
	 * @param response The response buffer.
	 */
	private void processResponse(byte[] response) {
		// Unpack the user's settings.
		Object[] fields = ByteFormat.unpack("*6bb*16sss", response);
		int offset = 0;
		this.setSetting("lastzip", ByteFormat.digitsOnly((byte[]) fields[0]));
		offset += 8;
		this.setSetting("lastdist", ((Integer) fields[1]).toString());
		this.setSetting("distanceunits", ((Integer) fields[2]).toString());
		offset += 16;
		offset += 1 + this.setSetting("fname", (String) fields[4]);
		offset += 1 + this.setSetting("lname", (String) fields[5]);
		offset += 1 + this.setSetting("myemail", (String) fields[6]);
		// Decode shopping list.
		byte[] tmp = ByteFormat.skip(response, offset);
		Header[] localRCList = decodeShoppingList(tmp);
		byte[] buffer = tmp;
		// Trim the decoded list.
		int shoppingListLen = 1;
		for (int i = 0; i < localRCList.length; i++)
			shoppingListLen += localRCList[i].serializedSize();
		tmp = new byte[shoppingListLen];
		System.arraycopy(buffer, 0, tmp, 0, shoppingListLen);
		buffer = ByteFormat.skip(buffer, shoppingListLen);
		store.put("shoppinglist", tmp);
		// Save the hot deals.
		tmp = new byte[parseHotDeals(buffer)];
		System.arraycopy(buffer, 0, tmp, 0, tmp.length);
		buffer = ByteFormat.skip(buffer, tmp.length);
		store.put("hotdeals", tmp);
		// Decode update information if available.
		tmp = buffer;
		if (tmp.length >= 1) {
			notifyUser = ((Integer) ByteFormat.unpack("b", tmp)[0]).intValue() == 1;
			if (notifyUser) {
				fields = ByteFormat.unpack("bsmm", ByteFormat.skip(tmp, 1));
				UpdateAlert.mandatory = ((Integer) fields[0]).intValue() == 1;
				UpdateAlert.version = (String) fields[1];
				UpdateAlert.features = (String) fields[2];
				UpdateAlert.upgradeUrl = (String) fields[3];
				int infoLen = 1 + 1 + UpdateAlert.version.length() + 1 + UpdateAlert.features.length()
					+ 2 + UpdateAlert.upgradeUrl.length() + 2;
			}
		}
	}

	/**
	 * Processes the binary content of the <code>hotdeals</code> record store.
	 * @param buffer A buffer starting at the beginning of the list of active deals.
	 * @return The number of bytes read from the buffer, or -1 if the buffer is too short.
	 */
	public final int parseHotDeals(byte[] buffer) {
		int offset = 0;
		int copied = 0;
		ResponseCache[] rcList = null;
		// Format: <w - deal count> <s - hotdeal title> <s - hotdeal location> <d>
		if (buffer.length < 8)
			return -1;
		Object[] fields = ByteFormat.unpack("wssd", buffer);
		int count = ((Integer) fields[0]).intValue();
		String title = (String) fields[1];
		String location = (String) fields[2];
		setSetting("hotdeals.title", title);
		setSetting("hotdeals.location", location);
		setSetting("hotdeals.total", new StringBuffer().append(count).toString());
		offset += 2 + title.length() + 1 + location.length() + 1 + 4;
		byte[] work = ByteFormat.skip(buffer, offset);
		// Each deal takes at least 22 bytes: two 8-byte fields, two string terminators and a length.
		if (count < 0 || count > work.length / 22)
			return -1;
		copied += offset;
		rcList = new ResponseCache[count];
		for (int i = 0; i < count; i++) {
			fields = ByteFormat.unpack("*8*8ssd", work);
			ResponseCache rc = new ResponseCache();
			rc.productId = (byte[]) fields[0];
			rc.offerKey = (byte[]) fields[1];
			rc.name = (String) fields[2];
			rc.url = (String) fields[3];
			long size = ((Long) fields[4]).longValue();
			// Offset
			int resOff = 16 + rc.name.length() + 1 + rc.url.length() + 1 + 4;
			work = ByteFormat.skip(work, resOff);
			// Payload
			if (size == 0) {
				// No raw data.
				rc.imageData = null;
			} else {
				fields = ByteFormat.unpack("*" + size, work);
				rc.imageData = (byte[]) fields[0];
				work = ByteFormat.skip(work, (int) size);
				resOff += (int) size;
			}
			rcList[i] = rc;
			copied += resOff;
		}
		hotDeals = rcList;
		return copied;
	}

	/**
	 * Performs the network sync on a separate thread.
	 * @param cb The callback screen to navigate to when the process is complete.
	 */
	public final void startSync(Object cb) {
		callback = cb;
		thread = new Thread(this);
		thread.start();
	}
}
