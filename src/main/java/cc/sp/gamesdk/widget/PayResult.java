/*
 * The constructor parses resultStatus and result once. find accepts a key only at a part boundary,
 * and valueOf cuts the value at the nearest later boundary of any known key, then strips one brace
 * from each end.
 */
package cc.sp.gamesdk.widget;

/**
 * An Alipay result string, {@code resultStatus={9000};memo={...};result={...}}, split into its
 * parts. A value is what stands between the braces after its key; it may itself contain ';' or
 * braces, since a part ends only where the next {@code ;key=} of a known key begins (or at the end).
 * A missing part reads as {@code null}. The callers use getResultStatus() ("9000" paid,
 * "8000" being confirmed, anything else failed) and getResult().
 */
public class PayResult {
    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private final String resultStatus;
    private final String result;

    public PayResult(String rawResult) {
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }

    private static String valueOf(String raw, String key) {
        if (raw == null) {
            return null;
        }
        int start = find(raw, key, 0);
        if (start < 0) {
            return null;
        }
        // Example: for "resultStatus={9000};memo={};result={ok}", the key sits at 0 and start
        // becomes 13. memo= is found at 20, so end is 19 and "{9000}" becomes "9000".
        start += key.length() + 1; // past "key="
        int end = raw.length();
        for (String other : KEYS) {
            int next = find(raw, other, start);
            // Keeps the smallest boundary over all keys, whatever their order in KEYS.
            if (next >= 0 && next - 1 < end) {
                end = next - 1; // the ';' before the next key
            }
        }
        // Math.max keeps the substring bounds valid. Only one brace is stripped from each end, so
        // "{{x}}" yields "{x}".
        String value = raw.substring(start, Math.max(start, end)).trim();
        if (value.startsWith("{")) {
            value = value.substring(1);
        }
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /** Index of {@code key=} at the start of {@code raw} or right after a ';', from {@code from}. */
    private static int find(String raw, String key, int from) {
        String token = key + "=";
        int i = raw.indexOf(token, from);
        while (i >= 0) {
            // A match preceded by anything other than ';', such as key text inside another value,
            // is skipped, and the search resumes one character later.
            if (i == 0 || raw.charAt(i - 1) == ';') {
                return i;
            }
            i = raw.indexOf(token, i + 1);
        }
        return -1;
    }
}
