/*
 * URLParser scans a URL attribute value in one pass and reports malformed percent escapes and
 * disallowed characters at col plus their offset. It builds a copy in which disallowed characters
 * become %XX escapes. While copying it records where the schema colon, location slashes, path,
 * params, query and fragment markers fall in that copy rather than in the input, since escaping
 * shifts offsets. A second step cuts the copy into a URL object from the end backwards: fragment,
 * query and params, then schema, location and path. Parts that are absent or empty stay null.
 */
package jhl.www.html;

/**
 * URL parser such as <code>schema://host:port/PaTh;params?query#fragment</code>.
 */
final class URLParser {

    /**
     * Unreserved marks.
     */
    private static final String safe = "$-_.+";

    /**
     * Extra data and reserved marks.
     */
    private static final String extra = "!*'()" + ",";

    /**
     * Reserved marks.
     */
    private static final String reserved = ";" + "/" + "?" + ":" + "@" + "&" + "=" + "#";

    /**
     * Error sink for every problem parse reports.
     */
    private Validator val;

    URLParser(Validator validator) {
        val = validator;
    }

    /**
     * Parses the URL.
     *
     * @return URL object
     */
    final URL parse(Tag tag, String data, int line, int col) {
        int length = data.length();
        StringBuffer sb = new StringBuffer(length);
        // Marker positions are offsets in sb, taken just before the marker character is appended,
        // so each points at its separator.
        int schemaPos = -1;
        int paramsPos = -1;
        int queryPos = -1;
        int fragmentPos = -1;
        int pathPos = -1;
        int locPos = -1;
        // Records that some separator was seen; without one the whole copy becomes the path, for
        // example index.html.
        boolean nonEmpty = false;
        // Stays true only while every character so far could belong to a schema. Once it is false,
        // a later colon is not taken as the schema end, as in a/b:c.
        boolean copy = true;
        for (int pos = 0; pos < length; pos++) {
            char c = data.charAt(pos);
            if (c == '%') {
                // An escape needs two more characters. If fewer remain, the error is reported and
                // scanning stops, so the % and what follows are dropped: a%4 becomes a.
                if (length - pos <= 2) {
                    val.addError(line, col + pos, "u1");
                    break;
                }
                pos++;
                char h = data.charAt(pos);
                if (!(h >= '0' && h <= '9' || h >= 'A' && h <= 'F' || h >= 'a' && h <= 'f')) {
                    val.addError(line, col + pos, "u1");
                    // Stepping back one makes the loop resume just after the %, so the % is
                    // dropped and the bad digit is scanned as an ordinary character.
                    pos--;
                    continue;
                }
                pos++;
                char l = data.charAt(pos);
                if (!(l >= '0' && l <= '9' || l >= 'A' && l <= 'F' || l >= 'a' && l <= 'f')) {
                    val.addError(line, col + pos, "u1");
                    // Backing up two has the same effect: the % is dropped and scanning resumes at
                    // the first digit.
                    pos -= 2;
                    continue;
                }
                // Valid escapes are copied unchanged, hex case included, and never count as
                // separators.
                sb.append('%');
                sb.append(h);
                sb.append(l);
                continue;
            }
            if (reserved.indexOf(c) >= 0 || isUnreserved(c)) {
                // ok
            } else {
                // character represented by %XX expression
                val.addError(line, col + pos, "u2");
                // Encodes the low byte as two uppercase hex digits, where adding 7 past '9' jumps
                // to 'A'. A space (0x20) becomes %20. For '<' (0x3C) the low digit is 12 + 48 =
                // 60, plus 7 gives 67, so the result is %3C. Characters above 0xFF lose their high
                // bits.
                int h = (c & 240) >> 4;
                h += '0';
                if (h > '9') {
                    h += 7;
                }
                int l = c & 15;
                l += '0';
                if (l > '9') {
                    l += 7;
                }
                sb.append('%');
                sb.append((char) h);
                sb.append((char) l);
                // After an escaped character, no schema can be recognised.
                copy = false;
                continue;
            }
            // After the first '#', no separator is tracked any more, and the rest of the input
            // goes into the fragment.
            if (fragmentPos < 0) {
                // check if is schema
                if (copy && schemaPos < 0 && (c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9') && c != '.' && c != '+'
                    && c != '-' && c != ':') {
                    copy = false;
                }
                switch (c) {
                    case ':':
                        // Only the first colon marks the schema end, and only while copy is true.
                        if (copy && schemaPos < 0) { // mark only first
                            schemaPos = sb.length();
                            nonEmpty = true;
                        }
                        break;
                    case '/':
                        // Slashes count only before any params or query.
                        if (paramsPos < 0 && queryPos < 0) {
                            if (pathPos < 0) {
                                pathPos = sb.length();
                                nonEmpty = true;
                            } else {
                                int i = sb.length();
                                if (i - 1 == pathPos && locPos < 0 && (i == 1 || schemaPos == i - 2)) {
                                    locPos = pathPos;
                                    pathPos = -1;
                                }
                            }
                        }
                        break;
                    case '#':
                        fragmentPos = sb.length();
                        nonEmpty = true;
                        break;
                    case '?':
                        // Only the first '?' counts, and it also ends a path that has no marker
                        // yet, so a?b gives path a.
                        if (queryPos < 0) {
                            queryPos = sb.length();
                            if (pathPos < 0) {
                                pathPos = queryPos;
                            }
                            nonEmpty = true;
                        }
                        break;
                    case ';':
                        // Params start at the first ';' that comes before any query.
                        if (queryPos < 0 && paramsPos < 0) {
                            paramsPos = sb.length();
                            if (pathPos < 0) {
                                pathPos = paramsPos;
                            }
                            nonEmpty = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Separators are copied as well, so the recorded positions stay aligned with url.
            sb.append(c);
        }
        String url = sb.toString();
        length = url.length();
        URL u = new URL();
        u.data = url;
        if (!nonEmpty)
            u.path = url;
        else {
            // Each part found shortens length, so earlier parts never include later ones. A marker
            // with nothing after it, as in a?, leaves that part null.
            if (fragmentPos >= 0) {
                // fragment
                if (length - fragmentPos > 1) {
                    u.fragment = url.substring(fragmentPos + 1, length);
                }
                length = fragmentPos;
            }
            if (queryPos >= 0) {
                // query
                if (length - queryPos > 1)
                    u.query = url.substring(queryPos + 1, length);
                length = queryPos;
            }
            if (paramsPos >= 0) {
                // params
                if (length - paramsPos > 1)
                    u.params = url.substring(paramsPos + 1, length);
                length = paramsPos;
            }
            int pathEnd = 0;
            if (schemaPos >= 0) {
                // A colon at offset 0 is reported and gives no schema, but it is still skipped
                // when the location and path are cut.
                if (schemaPos == 0) {
                    val.addError(line, col + schemaPos, "u3");
                } else {
                    // The schema is stored lowercased, so HTTP: gives http.
                    u.schema = url.substring(0, schemaPos).toLowerCase();
                }
                pathEnd = schemaPos + 1;
            }
            // An empty rest is left null; a location only follows "//".
            if (length - pathEnd > 0) {
                // Without a location the path keeps its leading slash: /a;p gives path /a and
                // params p.
                if (locPos < 0)
                    u.path = url.substring(pathEnd, length);
                else {
                    int i = pathPos >= 0 ? pathPos : length;
                    u.location = url.substring(pathEnd, i);
                    pathEnd = i;
                    if (length > pathEnd)
                        u.path = url.substring(pathEnd, length);
                }
            }
        }
        return u;
    }

    /**
     * Returns ALPHA.
     */
    private boolean isAlpha(int chr) {
        if (chr >= 'a' && chr <= 'z' || chr >= 'A' && chr <= 'Z') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns DIGIT.
     */
    private boolean isDigit(int chr) {
        if (chr >= '0' && chr <= '9') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns HEX DIGIT.
     */
    private boolean isHexDigit(int chr) {
        if (chr >= '0' && chr <= '9' || chr >= 'A' && chr <= 'F' || chr >= 'a' && chr <= 'f') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns <code>alphanum / unreserved / extra</code>.
     */
    private boolean isUnreserved(int chr) {
        // Letters, digits and the safe and extra marks pass as they are; parse checks reserved
        // marks separately.
        if (chr >= 'a' && chr <= 'z' || chr >= 'A' && chr <= 'Z' || chr >= '0' && chr <= '9' || safe.indexOf(chr) >= 0 || extra.indexOf(chr) >= 0) {
            return true;
        } else {
            return false;
        }
    }
}
