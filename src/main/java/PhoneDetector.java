/*
 * Reports whether the running device matches one of two model texts, read from an application
 * property of the given MIDlet. Each answer is computed once and cached in static fields, so later
 * calls ignore the MIDlet passed in. Every call also prints the cached answer to standard output.
 */
import javax.microedition.midlet.MIDlet;

public final class PhoneDetector {

	private static boolean s60Flag = false;
	private static boolean s60Checked = false;
	private static boolean s40Flag = false;
	private static boolean s40Checked = false;

	public static boolean isS60(MIDlet me) {
        if (PhoneDetector.s60Checked == false) {
            String model;
            // A missing property counts as no match; the value is lowercased before comparing, so
            // any casing matches.
            if ((model = me.getAppProperty("NokiaPhoneModel")) != null
                    && model.toLowerCase().compareTo("s60") == 0) {
                PhoneDetector.s60Flag = true;
            } else {
                PhoneDetector.s60Flag = false;
            }
            PhoneDetector.s60Checked = true;
        }
        System.out.println("s60" + PhoneDetector.s60Flag);
        return PhoneDetector.s60Flag;
    }

    public static boolean isS40(MIDlet me) {
        if (PhoneDetector.s40Checked == false) {
            String model;
            if ((model = me.getAppProperty("NokiaPhoneModel")) != null
                    && model.toLowerCase().compareTo("s40") == 0) {
                PhoneDetector.s40Flag = true;
            } else {
                PhoneDetector.s40Flag = false;
            }
            PhoneDetector.s40Checked = true;
        }
        System.out.println("s40" + PhoneDetector.s40Flag);
        return PhoneDetector.s40Flag;
    }

}
