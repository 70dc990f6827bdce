/*
 * Holds one screen and its element list for a session, plus two maps that start empty; active
 * starts true whatever activate is.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionContext
{
boolean active = true;
Screen source;
List items;
Map byKey;
Map lookup;

public SessionContext(Screen src, boolean activate)
{
if (activate) this.active = true;
this.source = src;
this.items = src.getElements();
this.byKey = new HashMap();
this.lookup = new HashMap();
}
}
