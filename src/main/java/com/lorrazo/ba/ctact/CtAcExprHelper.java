/*
 * Parses and evaluates in one pass by recursive descent. Each level calls the next tighter one:
 * or, and, one comparison, + and -, then * / %, then unary operators and atoms. All levels move
 * the shared pos cursor over src. Values are Double, Boolean or String, converted at each operator
 * by toNumber, toText and isTrue, and any parse or number error is a RuntimeException that the two
 * public entry points turn into false or the unchanged text.
 */
package com.lorrazo.ba.ctact;

/**
 * Evaluates the expressions of view tags and URLs after their values were filled in:
 * numbers, 'quoted' or "quoted" strings and bare words; + - * / %; == != > < >= <=; && || !;
 * parentheses. Two numbers compare as numbers, anything else as text.
 */
public class CtAcExprHelper {
    private final String src;
    /**
     * Index of the next unread character; every parse method advances it, so one instance
     * evaluates one string once.
     */
    private int pos = 0;

    private CtAcExprHelper(String src) {
        this.src = src;
    }

    /** Empty, "0", "false" and "null" are false, as is an expression that can't be read. */
    public static boolean evalExpr(String expr) {
        try {
            return isTrue(new CtAcExprHelper(expr).parseAll());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The value of the expression as text, or the text itself when it is no expression. */
    public static String calExpr(String expr) {
        try {
            Object v = new CtAcExprHelper(expr).parseAll();
            // Numbers lose a zero fraction, so "6/2" gives "3" and "7/2" gives "3.5".
            return v instanceof Boolean ? ((Boolean) v ? "1" : "0") : toText(v);
        } catch (RuntimeException e) {
            return expr;
        }
    }

    private Object parseAll() {
        Object v = parseOr();
        skipSpace();
        // Leftover text fails the whole expression, e.g. a chained "1 < 2 < 3", since only one
        // comparison is read.
        if (pos < src.length())
            throw new IllegalArgumentException("unexpected " + src.substring(pos));
        return v;
    }

    private Object parseOr() {
        Object v = parseAnd();
        while (take("||")) {
            Object r = parseAnd();
            // Both sides are always parsed and evaluated, and the result is always a Boolean.
            v = isTrue(v) || isTrue(r);
        }
        return v;
    }

    private Object parseAnd() {
        Object v = parseCompare();
        while (take("&&")) {
            Object r = parseCompare();
            v = isTrue(v) && isTrue(r);
        }
        return v;
    }

    private Object parseCompare() {
        Object v = parseSum();
        // ">=" and "<=" are tried before ">" and "<" so the longer token wins.
        for (String op : new String[] { "==", "!=", ">=", "<=", ">", "<" }) {
            if (take(op)) {
                Object r = parseSum();
                Double a = toNumber(v), b = toNumber(r);
                // Quoted digits still count as numbers: "'10' > '9'" compares 10.0 with 9.0 and is
                // true, while "abc" < "b" compares as text.
                int c = a != null && b != null ? a.compareTo(b) : toText(v).compareTo(toText(r));
                if (op.equals("==")) return c == 0;
                if (op.equals("!=")) return c != 0;
                if (op.equals(">=")) return c >= 0;
                if (op.equals("<=")) return c <= 0;
                return op.equals(">") ? c > 0 : c < 0;
            }
        }
        return v;
    }

    private Object parseSum() {
        Object v = parseProduct();
        while (true) {
            if (take("+")) {
                Object r = parseProduct();
                Double a = toNumber(v), b = toNumber(r);
                // + adds two numbers and otherwise joins text: "1+2" gives 3, "'a'+1" gives "a1",
                // and "1+" joins "1" with the empty atom into "1".
                v = a != null && b != null ? (Object) (a + b) : toText(v) + toText(r);
            } else if (take("-"))
                v = number(v) - number(parseProduct());
            else
                return v;
        }
    }

    private Object parseProduct() {
        Object v = parseUnary();
        while (true) {
            // -, *, / and % need numbers on both sides and throw otherwise; division by zero gives
            // Infinity or NaN as doubles do, not an exception.
            if (take("*"))
                v = number(v) * number(parseUnary());
            else if (take("/"))
                v = number(v) / number(parseUnary());
            else if (take("%"))
                v = number(v) % number(parseUnary());
            else
                return v;
        }
    }

    private Object parseUnary() {
        if (take("!") )
            return !isTrue(parseUnary());
        if (take("-"))
            return -number(parseUnary());
        if (take("(")) {
            Object v = parseOr();
            if (!take(")"))
                throw new IllegalArgumentException("missing )");
            return v;
        }
        skipSpace();
        // An operand missing at the end reads as the empty string instead of failing.
        if (pos >= src.length())
            return "";
        char q = src.charAt(pos);
        if (q == '\'' || q == '"') {
            int end = src.indexOf(q, pos + 1);
            if (end < 0)
                throw new IllegalArgumentException("missing " + q);
            String s = src.substring(pos + 1, end);
            pos = end + 1;
            return s;
        }
        int start = pos;
        // A bare word runs to the next operator, parenthesis, space or tab, so "3.5" and "a.b" are
        // single words.
        while (pos < src.length() && "+-*/%=!<>&|() \t".indexOf(src.charAt(pos)) < 0)
            pos++;
        String word = src.substring(start, pos);
        Double d = toNumber(word);
        return d != null ? (Object) d : word;
    }

    private boolean take(String token) {
        skipSpace();
        if (!src.startsWith(token, pos))
            return false;
        // a single = or ! must not be read as the start of == or !=
        if ((token.equals("!") || token.equals(">") || token.equals("<")) && src.startsWith("=", pos + 1))
            return false;
        pos += token.length();
        return true;
    }

    private void skipSpace() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos)))
            pos++;
    }

    private static boolean isTrue(Object v) {
        if (v instanceof Boolean)
            return (Boolean) v;
        if (v instanceof Double)
            return (Double) v != 0;
        String s = toText(v).trim();
        // Text is trimmed first, so " 0 " is false; "FALSE" is false but "NULL" is true, since
        // only "false" ignores case.
        return s.length() > 0 && !s.equals("0") && !s.equalsIgnoreCase("false") && !s.equals("null");
    }

    private static double number(Object v) {
        Double d = toNumber(v);
        if (d == null)
            throw new IllegalArgumentException("not a number: " + v);
        return d;
    }

    private static Double toNumber(Object v) {
        if (v instanceof Double)
            return (Double) v;
        if (v instanceof Boolean)
            return (Boolean) v ? 1.0 : 0.0;
        try {
            return Double.valueOf(v.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String toText(Object v) {
        if (v instanceof Double) {
            double d = (Double) v;
            // Infinity is kept out of the long cast and prints as "Infinity".
            return d == Math.rint(d) && !Double.isInfinite(d) ? Long.toString((long) d) : Double.toString(d);
        }
        return String.valueOf(v);
    }
}
