// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.dataentity.resource;

/**
 * Texts by resource id; the stand-in returns the given text, filled with the arguments.
 */
public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String id, String project, Object... args) {
        return fill(text, args);
    }

    public static String loadResFormat(String text, String id, String project, Object... args) {
        return fill(text, args);
    }

    /**
     * Replaces {0}, {1}.. by the matching argument, then each %s in order by the next one.
     */
    private static String fill(String text, Object[] args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        int from = 0;
        int at;
        while ((at = result.indexOf("%s", from)) >= 0 && argIndex < args.length) {
            sb.append(result, from, at).append(args[argIndex++]);
            from = at + 2;
        }
        sb.append(result.substring(from));
        return sb.toString();
    }
}
