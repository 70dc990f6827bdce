package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListIdentInfo implements IdentInfo {

    private ConnectionHandle context;
    private Settings connContext;

    //list of names (not object references)
    private List names;


    public ListIdentInfo(ConnectionHandle context, Settings connContext, List names) {
        super();
        this.context = context;
        this.connContext = connContext;
        this.names = names;
    }

    /**
     * returns a list of rows (caption, value), one per name.
     * The caption of the i-th row is taken from IdentDialog_Ident<i>Caption,
     * the value is the name itself.
     * 
     * @return List
     */
    @Override
    public final List buildIdentRows() {
        List out = new ArrayList();
        int i = 0;
        String dataItem;
        TextReference fill;
        TextReference capt;
        Map datamap = this.context.getVariants().getSettings().getTemplate().captions;
        
        for (String name : (List<String>)this.names) {
            // The counter is raised before use, so the first name gets IdentDialog_Ident1Caption.
            // A name without a configured caption key gets a null caption text.
            i++;
            fill = ReferenceFactory.createReference(this.connContext, this.context.getVariants().getSettings(), name);
            
            //GUI: IdentDialog_Ident<i>Caption
            dataItem = (String)datamap.get("IdentDialog_Ident" +i+ "Caption"); 
            capt = ReferenceFactory.createReference(this.connContext, this.context.getVariants().getSettings(), dataItem);
    		out.add(new IdentificationValue(capt, fill));
        }
        
        
        return out;
    }
    

}
