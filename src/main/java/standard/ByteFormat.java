package standard;

import java.util.Vector;

/**
 * Packs and unpacks the wire and record format of every packet, big-endian. Format letters: 'b'
 * 1 byte (Integer, 0 to 255), 'w' 2 bytes (Integer), 'd' 4 bytes (Long), 's' a 1-byte length then
 * the bytes (String), 'm' a 2-byte length then the bytes (String), and '*N' N raw bytes (byte[]; a
 * shorter or null array is padded with zeros).
 */
public final class ByteFormat {

    private ByteFormat() {
    }

    // the number that follows a '*' at position i, and the position after it
    private static int[] countAt(String format, int i) {
        int end = i;
        while (end < format.length() && Character.isDigit(format.charAt(end)))
            end++;
        return new int[] { Integer.parseInt(format.substring(i, end)), end };
    }

    private static void putNumber(byte[] out, int offset, long value, int size) {
        for (int i = size - 1; i >= 0; i--) {
            out[offset + i] = (byte) value;
            value >>>= 8;
        }
    }

    private static long getNumber(byte[] data, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size; i++)
            value = (value << 8) | (data[offset + i] & 0xFF);
        return value;
    }

    public static byte[] pack(String format, Object[] values) {
        byte[] out = new byte[0];
        int field = 0;
        for (int i = 0; i < format.length(); field++) {
            char type = format.charAt(i++);
            byte[] part;
            if (type == '*') {
                int[] count = countAt(format, i);
                i = count[1];
                part = new byte[count[0]];
                byte[] raw = (byte[]) values[field];
                if (raw != null)
                    System.arraycopy(raw, 0, part, 0, Math.min(raw.length, part.length));
            } else if (type == 's' || type == 'm') {
                String text = (String) values[field];
                byte[] raw = text == null ? new byte[0] : text.getBytes();
                int size = type == 's' ? 1 : 2;
                part = new byte[size + raw.length];
                putNumber(part, 0, raw.length, size);
                System.arraycopy(raw, 0, part, size, raw.length);
            } else {
                int size = type == 'b' ? 1 : type == 'w' ? 2 : 4;
                part = new byte[size];
                putNumber(part, 0, ((Number) values[field]).longValue(), size);
            }
            out = append(out, part, part.length);
        }
        return out;
    }

    public static Object[] unpack(String format, byte[] data) {
        Vector fields = new Vector();
        int offset = 0;
        for (int i = 0; i < format.length();) {
            char type = format.charAt(i++);
            if (type == '*') {
                int[] count = countAt(format, i);
                i = count[1];
                byte[] raw = new byte[count[0]];
                System.arraycopy(data, offset, raw, 0, raw.length);
                fields.addElement(raw);
                offset += raw.length;
            } else if (type == 's' || type == 'm') {
                int size = type == 's' ? 1 : 2;
                int length = (int) getNumber(data, offset, size);
                fields.addElement(new String(data, offset + size, length));
                offset += size + length;
            } else if (type == 'd') {
                fields.addElement(new Long(getNumber(data, offset, 4)));
                offset += 4;
            } else {
                int size = type == 'b' ? 1 : 2;
                fields.addElement(new Integer((int) getNumber(data, offset, size)));
                offset += size;
            }
        }
        Object[] result = new Object[fields.size()];
        fields.copyInto(result);
        return result;
    }

    // a new array of data followed by the first length bytes of more
    public static byte[] append(byte[] data, byte[] more, int length) {
        byte[] result = new byte[data.length + length];
        System.arraycopy(data, 0, result, 0, data.length);
        System.arraycopy(more, 0, result, data.length, length);
        return result;
    }

    // a new array of what follows the first count bytes
    public static byte[] skip(byte[] data, int count) {
        byte[] result = new byte[data.length - count];
        System.arraycopy(data, count, result, 0, result.length);
        return result;
    }

    // the bytes of a text for a '*N' field, which pack pads with zeros
    public static byte[] toPaddedBytes(String text) {
        return text == null ? new byte[0] : text.getBytes();
    }

    // the digits of a text, all else left out
    public static String digitsOf(String text) {
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
            if (Character.isDigit(text.charAt(i)))
                digits.append(text.charAt(i));
        return digits.toString();
    }

    // the digits of a zero-padded field
    public static String digitsOnly(byte[] data) {
        return digitsOf(new String(data));
    }

    public static long bytesToLong(byte[] data) {
        return getNumber(data, 0, 8);
    }

    public static byte[] longToBytes(long value) {
        byte[] data = new byte[8];
        putNumber(data, 0, value, 8);
        return data;
    }
}
