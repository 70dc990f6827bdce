/*
 * Reads actual values from the ECU through a controller session and turns them into rows, mixed
 * with fixed name and value pairs. The session must be set before buildIdentRows runs;
 * IdentJob.runJob assigns it. Items are walked twice, so rows keep the item order.
 */
package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VariantIdentInfo implements IdentInfo {

	Controller session;

	private AvFactory resolver = null;
	List items;
    private ConnectionHandle context;
    private Settings connContext;

	
	public VariantIdentInfo(List items, ConnectionHandle context, Settings connContext)
	{
		this.items = items;
		this.context = context;
	    this.resolver = new AvFactory(connContext, context.getVariants().getRequestByName("BaseVariant"));
        this.connContext = connContext;
	}
	
	@Override
	public final List buildIdentRows() throws VciException, InterruptedException, WrappedException, AvCalcException  {
		ActualValue aV;
        DdoEntity dEntity;
        TextReference capt;
        TextReference fill;
		Ecu iEcu = this.context.getVariants().getRequestByName("BaseVariant");
        List out = new ArrayList();
        
        Map avmap = new HashMap();
        
        // Create the actual values, register them at the session and keep them by key
        for (Object item : this.items) {
    		if (item instanceof ProtocolCommandAdapter)
    		{
                dEntity = iEcu.getEcu().findLink("BaseVariant",((ProtocolCommandAdapter)item).name);
                aV = this.resolver.createAv(dEntity);
        		// Values are keyed by their own name, and the second pass looks them up by the
        		// adapter name, so the two names must match for each adapter.
        		avmap.put(aV.getName(), aV);
                this.session.register(aV);
    		}
        }
		
        //just trigger
		this.session.start();
        this.session.stop();

        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
    		if (item instanceof ProtocolCommandAdapter)
    		{
                aV = (ActualValue)avmap.get(((ProtocolCommandAdapter)item).name);
                // A value whose display value is null gives no row, so the output can be shorter
                // than items.
                if (aV.getDisplayValue() != null) {
                    out.add(new IdentificationValue(aV.getDisplayReference(), aV.getDisplayValue()));
                }
    		}
            else
            {
                // Any item that is not a protocol command is cast to ResultCapture; its name
                // becomes the caption and its value the displayed text.
                fill = ReferenceFactory.createReference(this.connContext , this.context.getVariants().getSettings(), ((ResultCapture)item).name);
                capt = ReferenceFactory.createReference(this.connContext , this.context.getVariants().getSettings(), ((ResultCapture)item).value);
                out.add(new IdentificationValue(fill, capt));
            }
        }
        
        return out;
	}

}
