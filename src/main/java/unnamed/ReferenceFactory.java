/*
 * Builds ValueImpl text references and returns null instead when the path is null; the tagged form
 * also passes the tag.
 */
package unnamed;

public final class ReferenceFactory {
    
    public static TextReference createReference(Settings context, DataProvider data, String path)
    {
    	return (null == path) ? null : new ValueImpl(context, data, path);
    }

    public static TextReference createTaggedReference(Settings context, DataProvider data, String path, String tag)
    {
       return (null == path) ? null : new ValueImpl(context, data, path, tag);
    }
}
