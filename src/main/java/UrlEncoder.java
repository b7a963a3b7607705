import java.io.UnsupportedEncodingException;

/**
*  Encodes the values put into query strings
*  <p>
* CLDC has no URL encoder of its own.
*/
public final class UrlEncoder {
    private static final String HEX = "0123456789ABCDEF";

    /**
     *  Percent-encodes every UTF-8 byte but the unreserved characters A-Z a-z 0-9 - . _ ~
     **/
    public static String encode(String s) throws UnsupportedEncodingException {
        byte[] bytes = s.getBytes("UTF-8");
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '.' || b == '_' || b == '~') {
                buf.append((char) b);
            } else {
                buf.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return buf.toString();
    }
}
