// Stand-in for the Minecraft server: what the project reaches by reflection.
package net.minecraft.server.v1_16_R3;

/** Parses SNBT text into an NBTTagCompound; throws IllegalArgumentException on bad input. */
public final class MojangsonParser {
    private static final String DECIMAL = "[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:[eE][-+]?[0-9]+)?";
    private final String s;
    private int i;

    private MojangsonParser(String s) {
        this.s = s;
    }

    public static NBTTagCompound parse(String text) {
        MojangsonParser p = new MojangsonParser(text);
        NBTTagCompound tag = p.compound();
        p.skip();
        if (p.i < text.length()) {
            throw p.error("trailing data");
        }
        return tag;
    }

    private NBTTagCompound compound() {
        expect('{');
        NBTTagCompound tag = new NBTTagCompound();
        if (!accept('}')) {
            do {
                String key = quotedNext() ? quoted() : unquoted();
                if (key.isEmpty()) {
                    throw error("expected key");
                }
                expect(':');
                tag.put(key, value());
            } while (accept(','));
            expect('}');
        }
        return tag;
    }

    private NBTTagList list() {
        expect('[');
        NBTTagList list = new NBTTagList();
        if (!accept(']')) {
            do {
                Object v = value();
                if (!list.isEmpty() && NBTTagCompound.typeOf(v) != NBTTagCompound.typeOf(list.get(0))) {
                    throw error("mixed list");
                }
                list.add(v);
            } while (accept(','));
            expect(']');
        }
        return list;
    }

    private Object value() {
        skip();
        if (i < s.length() && s.charAt(i) == '{') {
            return compound();
        }
        // Typed arrays such as [I;1,2] fail here, because the semicolon breaks the closing-bracket
        // check, whereas Minecraft reads them as byte, int or long arrays.
        if (i < s.length() && s.charAt(i) == '[') {
            return list();
        }
        if (quotedNext()) {
            return quoted();
        }
        String t = unquoted();
        if (t.isEmpty()) {
            throw error("expected value");
        }
        String n = t.substring(0, t.length() - 1);
        char c = Character.toLowerCase(t.charAt(t.length() - 1));
        try {
            if (t.matches("[-+]?[0-9]+[bslBSL]")) {
                return c == 'b' ? (Object) Byte.parseByte(n) : c == 's' ? (Object) Short.parseShort(n) : Long.parseLong(n);
            } else if (t.matches(DECIMAL + "[fdFD]")) {
                return c == 'f' ? (Object) Float.parseFloat(n) : Double.parseDouble(n);
            } else if (t.matches("[-+]?[0-9]+")) {
                return Integer.parseInt(t);
            } else if (t.matches(DECIMAL)) {
                return Double.parseDouble(t);
            }
        } catch (NumberFormatException e) {
            return t;
        }
        return t.equals("true") ? (Object) (byte) 1 : t.equals("false") ? (Object) (byte) 0 : t;
    }

    private boolean quotedNext() {
        skip();
        return i < s.length() && (s.charAt(i) == '"' || s.charAt(i) == '\'');
    }

    private String quoted() {
        char q = s.charAt(i++);
        StringBuilder b = new StringBuilder();
        while (true) {
            if (i >= s.length()) {
                throw error("unclosed string");
            }
            char c = s.charAt(i++);
            if (c == q) {
                return b.toString();
            }
            if (c == '\\') {
                if (i >= s.length()) {
                    throw error("unclosed string");
                }
                c = s.charAt(i++);
            }
            b.append(c);
        }
    }

    private String unquoted() {
        skip();
        int start = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_-.+".indexOf(s.charAt(i)) >= 0)) {
            i++;
        }
        return s.substring(start, i);
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
    }

    private boolean accept(char c) {
        skip();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!accept(c)) {
            throw error("expected '" + c + "'");
        }
    }

    /**
     * Every parse error here is an IllegalArgumentException, whereas Minecraft's MojangsonParser
     * throws Brigadier's CommandSyntaxException.
     */
    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + i + ": " + s);
    }
}
