/*
 * Splits a URL string into schema, location, path, filename, params, query and fragment on a new
 * URL object. parse makes one pass that copies the input into a buffer, escapes characters outside
 * the allowed sets, and records the buffer offsets of the schema colon, a leading "//", the path
 * start, ';', '?' and '#'. It then cuts the buffer from the right at those offsets and decodes
 * each piece with clean. main runs parse on one command-line argument and prints the fields.
 */
package jhl.apps.html;

public final class URLTokenizer {
    /**
     * ASCII letters and digits and the characters of safe, extra and reserved pass through parse
     * as they are; any other character except '%' is written as a %XY escape.
     */
    private static final String     safe = "$-_.+";
    private static final String     extra = "!*'(),";
    private static final String     reserved = ";/?:@&=#";

    /**
     * Offsets are positions in the clean buffer, not in url, because an escaped character takes
     * three places there.
     */
    public final URL parse (String url) {
        int        i, len=url.length();
        StringBuffer   clean = new StringBuffer(len);
        char	       c;
        String         result;
        URL            u = new URL();
        /*  ci: path start, cp: params, cq: query, cf: fragment,
            cs: schema colon, li: location start */
        int        ci, cp, cq, cf, cs;
        int        li;
        // findSchema stays true only while every character seen could belong to a schema; split
        // records that some delimiter was seen, and without one the whole input becomes the
        // filename.
        boolean        findSchema, split=false;

        ci = cp = cq = cf = cs = li = (-1);
        findSchema = true;

        for(i=0; i<len; i++) {
            c = url.charAt(i);
            // With fewer than two characters after a '%', the loop ends and the rest of the input
            // is dropped. A '%' not followed by two hex digits is dropped alone: i steps back to
            // it and the loop resumes at the next character. Valid escapes stay encoded here, so
            // an escaped delimiter such as %2F splits nothing; clean decodes each piece later.
            if(c=='%') {
                /*  Escape */
                if(len-i <= 2)
                    break;	/*  Not enough chars... */
                c = url.charAt(++i);
                if((c>='0' && c<='9') || (c>='A' && c<='F') || (c>='a' && c<='f')) {
                    char	d;
                    /*  Some kind of hex value */
                    d = c;
                    c = url.charAt(++i);
                    if((c>='0' && c<='9') || (c>='A' && c<='F') || (c>='a' && c<='f')) {
                        /*  Second digit */
                        clean.append('%');
                        clean.append(d);
                        clean.append(c);
                    } else {
                        /*  No second hex digit... */
                        i -= 2;
                    }
                } else {
                    i -= 1;
                }
            } else {
                // An escaped character skips delimiter handling and ends any chance of a schema.
                if(reserved.indexOf(c) < 0 && !isUnreserved(c)) {
                    int             e;

                    // Each nibble of the character's low byte becomes one uppercase hex digit:
                    // values 10 to 15 get 7 more than '0' to land on 'A' to 'F'. A space, 0x20,
                    // gives '2' and '0', so "%20" is written.
                    e = c & 0xF0;
                    e >>= 4;
                    if(e <= 9) {
                        e += (int)'0';
                    } else {
                        e += 7 + (int)'0';
                    }

                    clean.append('%');
                    clean.append((char)e);

                    e = c & 0x0F;
                    if(e <= 9) {
                        e += (int)'0';
                    } else {
                        e += 7 + (int)'0';
                    }
                    clean.append((char)e);

                    findSchema = false;
                    continue;
                }
                
                // After a '#' everything is fragment and no later delimiter is recorded, so cp, cq
                // and cf, when set, lie in that order.
                if(cf < 0) {	/*  Not fragment... */
                    /*  scheme = alpha (alpha | digit | '+' | '.' | '-') */
                    if(findSchema && cs < 0 && !isAlpha(c) && !isDigit(c)
                       && c != '.' && c != '+' && c != '-' && c != ':')
                        findSchema = false;
                    switch(c) {
                      case '/':	/*  part of path or location */
                        if(cq < 0 && cp < 0) {
                            if(ci < 0) {	/*  no path found yet */
                                ci = clean.length();
                                split = true;
                            } else {
                                int	clen;

                                clen = clean.length();
                                if(clen-1 == ci && li < 0) {	/*  just one slash before */
                                    if(clen == 1 || cs == clen-2) {	/*  //host OR  schema://host */
                                        li = ci;
                                        ci = (-1);
                                    }
                                }
                            }
                        }
                        /*  otherwise part of the params or query */
                        break;
                      case '#':
                        cf = clean.length();
                        split = true;
                        break;	/*  fragment */
                      // Only the first '?' or ';' counts, a ';' after a '?' belongs to the query,
                      // and either one ends a location with no path slash by setting ci.
                      case '?':
                        if(cq < 0) {
                            cq = clean.length();
                            if(ci < 0) ci = cq;
                            split = true;
                        }
                        break;	/*  query */
                      case ';':	/*  params */
                        if(cq < 0 && cp < 0) {
                            cp = clean.length();
                            if(ci < 0) ci = cp;
                            split = true;
                        }
                        break;
                      // '/', '?', ';' and '#' all clear findSchema first, so cs always lies before
                      // every other recorded offset.
                      case ':':	/*  end of the schema */
                        if(findSchema && cs < 0) {
                            cs = clean.length();
                            split = true;
                        }
                        break;
                      default:
                        break;
                    } /*  end switch(c) */
                }
                clean.append(c);
            }
        } /*  end for(i<len) */

        result = clean.toString();
        len = result.length();
        
        // Input such as "index.html", with no delimiter, becomes the decoded filename.
        if(!split) {
            u.filename = clean(result);
            return u;
        }

        /*  Truncate the result based on what we found */
        if(cf >= 0) {
            // Pieces are cut from the right, each shrinking len to its delimiter and set only when
            // non-empty. For "a?x#f", fragment "f" leaves len 3, query "x" leaves len 1, and "a"
            // later becomes the filename.
            if(len-cf > 1)
                u.fragment = clean(result.substring(cf+1, len));
            len = cf;
        }
        if(cq >= 0) {
            if(len-cq > 1)
                u.query = clean(result.substring(cq+1, len));
            len = cq;
        }
        if(cp >= 0) {
            if(len-cp > 1)
                u.params = clean(result.substring(cp+1, len));
            len = cp;
        }
        // cf now marks where the rest starts: 0, or one past the schema colon. A colon at offset 0
        // gives no schema.
        cf = 0;
        if(cs >= 0) {
            if(cs != 0) u.schema = clean(result.substring(0, cs)).toLowerCase();
            cf = cs+1;
        }

        // With nothing left, nothing more is set.
        if(len-cf < 1) {
            return u;
        }

        // As in "mailto:x@y", with no "//" and no path start the rest is the filename "x@y".
        if(li<0 && ci<0) {
            u.filename = clean(result.substring(cf, len));
            return u;
        }

        if(li==cf) {
            int   locationEnd = ci >= 0 ? ci : len;
            u.location = clean(result.substring(cf, locationEnd));
            cf = locationEnd;
        }

        // The rest splits at its last slash: the path keeps that slash and the filename, set only
        // when non-empty, follows; with no slash it is all filename.
        if(len > cf) {
            String    r;
            int           sp;
            int           rlen;

            r = result.substring(cf, len);
            sp = r.lastIndexOf('/');
            if(sp < 0) {	/*  no path, just filename */
                u.filename = clean(r);
            } else {
                rlen = r.length();
                u.path = clean(r.substring(0, sp+1));
                if(sp+1 < rlen)
                    u.filename = clean(r.substring(sp+1));
            }
        }

        return u;
    }

    private boolean isAlpha (int ch) {
        if(ch >= 'a' && ch <= 'z') return true;
        if(ch >= 'A' && ch <= 'Z') return true;
        return false;
    }

    private boolean isDigit (int ch) {
        if(ch >= '0' && ch <= '9') return true;
        return false;
    }

    private boolean isHexDigit (int ch) {
        if(ch >= '0' && ch <= '9') return true;
        if(ch >= 'A' && ch <= 'F') return true;
        if(ch >= 'a' && ch <= 'f') return true;
        return false;
    }

    private boolean isUnreserved (int ch) {
        if(ch >= 'a' && ch <= 'z') return true;
        if(ch >= 'A' && ch <= 'Z') return true;
        if(ch >= '0' && ch <= '9') return true;
        if(safe.indexOf(ch) >= 0) return true;
        if(extra.indexOf(ch) >= 0) return true;
        return false;
    }

    /**
     * Decodes each %XY with two hex digits into the character of that value, so "%41" becomes
     * 4*16+1 = 65, 'A'. A '%' without two hex digits after it is dropped and the scan goes on, but
     * one in the last two positions ends the scan.
     */
    private String clean (String url) {
        String    result;
        int       i, len = url.length();
        StringBuffer   clean = new StringBuffer(len);
        char      c;

        for(i=0; i<len; i++) {
            c = url.charAt(i);
            if(c=='%') {
                /*  Escape */
                if(len-i <= 2)
                    break;	/*  Not enough chars... */
                c = url.charAt(++i);
                if((c>='0' && c<='9') || (c>='A' && c<='F') || (c>='a' && c<='f')) {
                    char	d;
                    /*  Some kind of hex value */
                    d = c;
                    c = url.charAt(++i);
                    if((c>='0' && c<='9') || (c>='A' && c<='F') || (c>='a' && c<='f')) {
                        int		e;
                        /*  Second digit */
                        /*  the digits are d and c, d is higher */
                        if(d >= 'a') d = (char)((int)d - (int)'a' + 10);
                        else if(d >= 'A') d = (char)((int)d - (int)'A' + 10);
                        else d = (char)((int)d - (int)'0');
                        if(c >= 'a') c = (char)((int)c - (int)'a' + 10);
                        else if(c >= 'A') c = (char)((int)c - (int)'A' + 10);
                        else c = (char)((int)c - (int)'0');
                        e = d << 4;
                        e += c;
                        clean.append((char)e);
                    } else {
                        /*  No second hex digit... */
                        i -= 2;
                    }
                } else {
                    i -= 1;
                }
            } else {
                clean.append(c);
            }
        }

        result = clean.toString();
        return result;
    }

    /**
     * Any argument count other than one prints usage and exits with status 1.
     */
    public static void main (String argv[]) {
        String     url;
        URL            u;

        if(argv.length != 1) {
            showUsage();
            System.exit(1);
        }
        url = argv[0];

        u = (new URLTokenizer()).parse(url);

        System.out.println("    schema: " + u.schema);
        System.out.println("  location: " + u.location);
        System.out.println("      path: " + u.path);
        System.out.println("  filename: " + u.filename);
        System.out.println("parameters: " + u.params);
        System.out.println("     query: " + u.query);
        System.out.println("  fragment: " + u.fragment);
    }

    private static void showUsage () {
        System.out.println("Usage:   java jhl.apps.html.URLTokenizer url");
    }
}
