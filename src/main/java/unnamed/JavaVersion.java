/*
 * Computes the running Java major version once, at class load, from the java.version system
 * property.
 */
package unnamed;

public abstract class JavaVersion
{
    public static final int MAJOR_VERSION;

    static
    {
        String versionProperty = System.getProperty("java.version");
        int index = 0;
        int version;

        try
        {
            // Splits on dots and underscores into at most three parts: "1.8.0_292" gives 1 then 8
            // from the second part, and "17.0.2" gives 17.
            String[] parts = versionProperty.split("[._]", 3);
            version = Integer.parseInt(parts[0]);

            // Versions of the form "1.x" carry the major version in the second part
            if (version == 1 && parts.length > 1)
            {
                version = Integer.parseInt(parts[1]);
            }
        }
        catch (NumberFormatException ignored)
        {
            version = -1;
        }

        // Reached when the first parts aren't purely numeric: "21-ea" has no dot, so parseInt
        // fails, and the leading digits then give 21.
        if (version == -1)
        {
            // Fall back to the leading digits of the version string
            try
            {
                StringBuilder builder = new StringBuilder();

                for (; index < versionProperty.length(); index++)
                {
                    char c = versionProperty.charAt(index);

                    if (!Character.isDigit(c))
                    {
                        break;
                    }

                    builder.append(c);
                }

                version = Integer.parseInt(builder.toString());
            }
            catch (NumberFormatException ignored)
            {
            }
        }

        // With no leading digits, parsing the empty string fails, version stays -1, and the result
        // falls back to 6.
        MAJOR_VERSION = version == -1 ? 6 : version;
    }
}
