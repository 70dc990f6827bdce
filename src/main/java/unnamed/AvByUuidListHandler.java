/*
 * Like the plain by-UUID handler, but it fails with STATE_NOT_READY when the ECU is not connected
 * and with REQUEST_ERROR when the UUID has no jobs. Grouping under a shared NONE parent depends on
 * whether the ECU tracks the UUID, not on how many jobs there are. A malformed UUID still yields
 * an empty list rather than an exception.
 */
package unnamed;

import com.bosch.diax.controller.api.RequestException;
import com.bosch.diax.json.JSONObject;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public class AvByUuidListHandler extends BaseRouteHandler
{
  public AvByUuidListHandler( UrlRouter router, DiagController ctrl)
  {
    super(router, ctrl);
  }

  @Override
  public final List<Integer> handle(int i, String url, JSONObject json, String[] elements) 
      throws RequestException 
  {
    results.clear();

    try {
      UUID avUuid = UUID.fromString(elements[2]);

      EcuState ecu = requestContext.ecuState;
      if(! ecu.connected )
      {
        throw new RequestException(RequestException.ReqExCode.STATE_NOT_READY, "State not ready");
      }
      else
      { 
        Set<AvRequest> jobz = ecu.getJobs(avUuid);
        if( jobz.size() == 0 )
        {
          throw new RequestException(RequestException.ReqExCode.REQUEST_ERROR, "UUID not available");
        }

        RequestMessage prev = null;
        // Because the test is isTracked and not the job count, a single untracked job still gets a
        // parent, with depth 1.
        if(! ecu.isTracked(avUuid))
        {
          // Group the jobs under a common parent node.
          prev = new RequestMessage(RequestMessage.NodeType.NONE, url, json, null);
          prev.depth = jobz.size();
        }
        // Process each job in list
        for (AvRequest jobz2 : jobz) {
          RequestMessage dn = new RequestMessage(RequestMessage.NodeType.AV, url, json, jobz2);
          if(prev != null) {
            dn.parent = prev;
            // Each iteration overwrites the parent's id, so it ends up equal to the last enqueued
            // job message's id.
            prev.id = dn.id;
          }
          else if( i != 0 )
          {
            // Reuse the id given by the caller.
            dn.id = i;
          }
          
          results.add(Integer.valueOf(dn.id));
          
          // Enqueue this AV request.
          requestContext.enqueue(dn, true);
        }
      }
    } 
    catch (IllegalArgumentException iae) {
      results.clear();
    }  

    return results;
  }

}
