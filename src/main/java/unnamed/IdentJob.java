package unnamed;

import com.bosch.divaa.base.exception.VciException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Identification job providing ident rows and the raw ident data.
 */
public class IdentJob extends OpenableFunction implements DisplayListProvider {


    private IdentResults result;
    
    private static final List EMPTY_LIST;
    static {
        EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    }
    
    private IdentInfo rowSource;

    /**
     * @param name name to bind to
     * @param ncp contextual Settings for the job 
     * @param varImpl the IdentifiedVariant object of the job
     * @param dp the objects dataProvider instance
     * @param result IdentResults instance for output and common display
     * @param rowSource object implementing the process of the ident information retrieval
     */
    public IdentJob(String name, Settings ncp, IdentifiedVariant varImpl, DataProvider dp, IdentResults result, IdentInfo rowSource) {
        super(name, ncp, varImpl, dp, varImpl.callbacks);
        this.result = result;
        this.rowSource = rowSource;
    }


    /**
     * A VariantIdentInfo gets the running controller session before its rows are built. Without a
     * row source the result is an empty list.
     */
    @Override
    public final List runJob() throws VciException, InterruptedException, WrappedException, EngineException {

    	try {

            if (this.rowSource != null)
            {
                //hand over the running controller session to the row source
                if (this.rowSource instanceof VariantIdentInfo) {                
                    ActualValueService vehcicleFn = ((ActualValueService)this.config.findService(ActualValueService.class));
                    Controller comController = vehcicleFn.getController();
					((VariantIdentInfo)this.rowSource).session = comController;
                }            
                return this.rowSource.buildIdentRows();
            }

            return new ArrayList();

    	}
    	catch (AvCalcException e) {
    		// AvCalcException is rethrown as EngineException. Other checked
    		// exceptions pass through as declared.
    		throw new EngineException(e);
        }
    }

    /**
     * returns the raw ident data of the result (if available)
     * 
     * @return List of raw ident data, empty if not available
     */
    @Override
    public final List getDisplayList(){
    	// The shared EMPTY_LIST is unmodifiable, so callers must not add to the returned list.
    	return (this.result == null || this.result.identRawBlock == null)
    			? IdentJob.EMPTY_LIST  // default is no rows
    			: this.result.identRawBlock;    	
    }

}
