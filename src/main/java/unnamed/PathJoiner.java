/*
 * Joins parts into a path with a leading slash before each one, so join("ecu","X") gives "/ecu/X".
 * Any null part yields null.
 */
package unnamed;

public final class PathJoiner
{

    public static String join(String... wildcards)
    {
        StringBuilder sb = new StringBuilder();

        for(String p : wildcards)
        {
            if(p == null)
                return null;

            sb.append("/");
            sb.append(p);
        }

        return sb.toString();
    }
}
