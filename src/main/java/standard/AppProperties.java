package standard;

/**
 * Static settings and JAD attribute readers; every getter reads MainController.midlet.
 */
class AppProperties {

    public static boolean showHotDealsLocation = true;

    /**
     * Falls back to "1.7-jm" when the MIDlet-Version attribute is absent.
     */
    public static String getVersion() {
	String res = null;
        if ( (res=MainController.midlet.getAppProperty("MIDlet-Version")) != null)
	  return res;
	else
	  return "1.7-jm";
    }

    /**
     * Defaults to 1 when ClientTypeID is absent; a non-numeric value throws NumberFormatException.
     */
    public static int getClientTypeId() {
	String res = null;
        if ( (res=MainController.midlet.getAppProperty("ClientTypeID")) == null)
	  return 1;
	else
	  return Integer.parseInt(res);
    }

    public static int tickMs = 750;
    public static boolean offline = false;
    public static boolean useNativeFont = false;

    /**
     * An absent or empty attribute both read as "unknown".
     */
    private static String readProperty(String id) {
	String res;
        if ( (res=MainController.midlet.getAppProperty(id)) == null || res.equals(""))
	  res = "unknown";
	return res;
    }
    
    public static String getDeviceClass() { return readProperty("DeviceClass"); }
    public static String getClientTypeName() { return readProperty("ClientTypeName"); }
    public static String getCarrierName() { return readProperty("CarrierName"); }
    public static String getDeliveryMethod() { return readProperty("DeliveryMethod"); }
    /**
     * Unlike the other readers, this returns null when Slmynumber is absent.
     */
    public static String getPhoneNumber() { return MainController.midlet.getAppProperty("Slmynumber"); }

}
