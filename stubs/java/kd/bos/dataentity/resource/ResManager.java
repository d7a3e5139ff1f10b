// Stand-in for the Kingdee Cosmic (金蝶云苍穹) platform, written for this project: not the platform itself.
package kd.bos.dataentity.resource;

/** Multilingual resources; the stand-in has none but the default texts. */
public class ResManager {

    public static String loadKDString(String description, String resourceID, String systemType, Object... args) {
        return args == null || args.length == 0 ? description : String.format(description, args);
    }
}
